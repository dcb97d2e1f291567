// Stand-in of the shop platform's server: its state. The seed's fixed data plus what users change (accounts,
// addresses, favourites, search history, orders and their statuses, evaluations, payments, coupons, proposals,
// uploads), kept in memory. A failed check throws Fail, which the server answers with resultCode 1 and the message.
package stubserver;

import cn.telderex.map.utils.MapUtils;
import com.quaterio.model.Addressee;
import com.quaterio.model.Bulletin;
import com.quaterio.model.Community;
import com.quaterio.model.Order;
import com.quaterio.model.OrderItem;
import com.quaterio.model.OrderStatus;
import com.quaterio.model.Proposal;
import com.quaterio.model.Shop;
import com.quaterio.model.ShopDelivery;
import com.quaterio.model.ShopProduct;
import com.quaterio.model.User;
import com.quaterio.request.OrderPayRequest;
import com.quaterio.request.OrderRequest;
import com.quaterio.response.model.CouponCellData;
import com.quaterio.response.model.ShopRemark;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class State {
    /** A failed check; its message is shown by the app. */
    public static class Fail extends RuntimeException {
        public Fail(String msg) {
            super(msg);
        }
    }

    /** A pay request waiting for the payment service. */
    public record Payment(long id, long userId, List<Long> orderIds, int paymentType, long amount, Long couponId) {
    }

    /** What the buyer wrote about one order item, besides its rating. */
    public record ItemEvaluation(String comment, boolean anonymous, List<String> pictures) {
    }

    /** Status moves a buyer may make: cancel unpaid, confirm receipt, delete finished (oldStatus*10+newStatus). */
    private static final Set<Integer> BUYER_MOVES = Set.of(5, 23, 36, 46);

    public final Seed seed = Seed.load();
    private long nextId = 1;
    private final Map<Long, User> users = new HashMap<>();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<Long, String> passwords = new HashMap<>();
    private final Map<Long, List<Addressee>> addressees = new HashMap<>();
    private final Map<Long, List<String>> searchHistory = new HashMap<>();
    private final Map<Long, List<Order>> orders = new HashMap<>();
    private final Map<Long, Payment> payments = new HashMap<>();
    private final Map<Long, ItemEvaluation> itemEvaluations = new HashMap<>();
    private final Map<Long, List<Proposal>> proposals = new HashMap<>();
    private final Map<Long, List<CouponCellData>> coupons = new HashMap<>();
    /** Uploaded pictures by the path the app asks for them with. */
    final Map<String, byte[]> files = new HashMap<>();

    // ---- users

    public User user(Long id) {
        return id == null ? null : users.get(id);
    }

    /** password is the digest the app sends (Base64 of SHA-1). */
    public User register(String phoneNumber, String password) {
        if (phoneNumber == null || phoneNumber.isEmpty() || password == null || password.isEmpty()) {
            throw new Fail("手机号和密码不能为空");
        }
        if (usersByPhone.containsKey(phoneNumber)) {
            throw new Fail("该手机号已注册");
        }
        User u = new User();
        u.setId(nextId++);
        u.setUserName(phoneNumber);
        u.setVersion(0L);
        u.setFavoriteShops(new HashSet<Shop>());
        u.setFavoriteShopProduct(new HashSet<ShopProduct>());
        users.put(u.getId(), u);
        usersByPhone.put(phoneNumber, u);
        passwords.put(u.getId(), password);
        coupons.put(u.getId(), Seed.load().coupons); // own copies
        return u;
    }

    /** The user, or null when no one has registered this phone number. */
    public User login(String phoneNumber, String password) {
        User u = usersByPhone.get(phoneNumber);
        if (u != null && !passwords.get(u.getId()).equals(password)) {
            throw new Fail("密码错误");
        }
        return u;
    }

    public User saveAvatar(User me, byte[] picture) {
        if (picture == null || picture.length == 0) {
            throw new Fail("没有收到头像图片");
        }
        me.setVersion(me.getVersion() + 1);
        String path = "upload/avatar/" + me.getId() + "_" + me.getVersion() + ".jpg";
        files.put(path, picture);
        me.setAvatar(path);
        return me;
    }

    // ---- communities and shops

    public List<Community> communitiesOfCounty(long countyId, Double latitude, Double longitude) {
        List<Community> list = new ArrayList<>();
        Seed.Area county = seed.county(countyId);
        if (county != null) {
            for (Long id : county.communities) {
                list.add(seed.community(id));
            }
        }
        if (latitude != null && longitude != null) {
            list.sort((a, b) -> Double.compare(distance(a, latitude, longitude), distance(b, latitude, longitude)));
        }
        return list;
    }

    public Community nearestCommunity(double latitude, double longitude) {
        Community nearest = null;
        for (Community c : seed.communities) {
            if (nearest == null || distance(c, latitude, longitude) < distance(nearest, latitude, longitude)) {
                nearest = c;
            }
        }
        return nearest;
    }

    private static double distance(Community c, double latitude, double longitude) {
        return MapUtils.getDistance(longitude, latitude, c.getLongitude(), c.getLatitude());
    }

    /** The shops that deliver to the community, in seed order. */
    public List<Shop> shopsDeliveringTo(Long communityId) {
        if (seed.community(communityId) == null) {
            throw new Fail("小区不存在");
        }
        List<Shop> list = new ArrayList<>();
        for (Shop s : seed.shops) {
            for (Community c : s.getDeliveryCommunities()) {
                if (c.getId().equals(communityId)) {
                    list.add(s);
                    break;
                }
            }
        }
        return list;
    }

    public Shop shop(Long id) {
        Shop s = seed.shop(id);
        if (s == null) {
            throw new Fail("店铺不存在");
        }
        return s;
    }

    public List<Bulletin> bulletinsOf(List<Shop> shops) {
        List<Bulletin> list = new ArrayList<>();
        for (Bulletin b : seed.bulletins) {
            if (shops.contains(b.getShop())) {
                list.add(b);
            }
        }
        return list;
    }

    public ArrayList<ShopRemark> remarksOf(List<Shop> shops) {
        ArrayList<ShopRemark> list = new ArrayList<>();
        for (ShopRemark r : seed.shopRemarks) {
            if (shops.contains(new Shop(r.shopId))) {
                list.add(r);
            }
        }
        return list;
    }

    public List<ShopProduct> productsOf(Long shopId) {
        shop(shopId);
        List<ShopProduct> list = new ArrayList<>();
        for (ShopProduct p : seed.products) {
            if (p.getShop().getId().equals(shopId)) {
                list.add(p);
            }
        }
        return list;
    }

    // ---- search

    public List<Shop> searchShops(User me, Long communityId, String word) {
        remember(me, word);
        List<Shop> list = new ArrayList<>();
        for (Shop s : shopsDeliveringTo(communityId)) {
            if (contains(s.getName(), word) || contains(s.getDescription(), word) || contains(s.getMarketName(), word)) {
                list.add(s);
            }
        }
        return list;
    }

    public List<ShopProduct> searchProducts(User me, Long communityId, String word) {
        remember(me, word);
        List<Shop> shops = shopsDeliveringTo(communityId);
        List<ShopProduct> list = new ArrayList<>();
        for (ShopProduct p : seed.products) {
            if (shops.contains(p.getShop()) && contains(p.getProduct().getName(), word)) {
                list.add(p);
            }
        }
        return list;
    }

    private static boolean contains(String text, String word) {
        return text != null && word != null && text.contains(word);
    }

    /** The user's search words, latest first. */
    public List<String> searchHistory(User me) {
        return me == null ? new ArrayList<String>() : new ArrayList<>(searchHistory.getOrDefault(me.getId(), List.of()));
    }

    private void remember(User me, String word) {
        if (me != null && word != null && !word.isEmpty()) {
            List<String> words = searchHistory.computeIfAbsent(me.getId(), k -> new ArrayList<>());
            words.remove(word);
            words.add(0, word);
        }
    }

    // ---- favourites (the user's own sets, sent with the user)

    public void toggleFavoriteShop(User me, Long shopId) {
        me.toogleFavoriteShop(shop(shopId));
    }

    public void toggleFavoriteProduct(User me, Long shopProductId) {
        me.toogleFavoriteShopProduct(product(shopProductId));
    }

    private ShopProduct product(Long id) {
        ShopProduct p = seed.product(id);
        if (p == null) {
            throw new Fail("商品不存在");
        }
        return p;
    }

    // ---- addresses

    public List<Addressee> addressees(User me) {
        return addressees.computeIfAbsent(me.getId(), k -> new ArrayList<>());
    }

    private Addressee addressee(User me, Long id) {
        for (Addressee a : addressees(me)) {
            if (a.getId().equals(id)) {
                return a;
            }
        }
        throw new Fail("收货地址不存在");
    }

    /** Creates the address when id is null, else updates the user's address with that id. */
    public Addressee saveAddressee(User me, Long id, String name, String phone, boolean asDefault, Long communityId,
                                   String details) {
        Community community = seed.community(communityId);
        if (community == null) {
            throw new Fail("小区不存在");
        }
        Addressee a;
        if (id == null) {
            a = new Addressee();
            a.setId(nextId++);
            addressees(me).add(a);
        } else {
            a = addressee(me, id);
        }
        a.setReceiverName(name);
        a.setContactPhoneNumber(phone);
        a.setCommunity(community);
        a.setDetails(details);
        if (asDefault) {
            for (Addressee other : addressees(me)) {
                other.setDefault(false);
            }
        }
        a.setDefault(asDefault);
        return a;
    }

    public Addressee deleteAddressee(User me, Long id) {
        Addressee a = addressee(me, id);
        addressees(me).remove(a);
        return a;
    }

    // ---- orders

    /** The user's orders, newest first, without those the user deleted (status 6). */
    public List<Order> orders(User me) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.getOrDefault(me.getId(), List.of())) {
            if (o.getStatus().getId() != 6) {
                list.add(0, o);
            }
        }
        return list;
    }

    public Order order(User me, Long id) {
        for (Order o : orders.getOrDefault(me.getId(), List.of())) {
            if (o.getId().equals(id)) {
                return o;
            }
        }
        throw new Fail("订单不存在");
    }

    /**
     * One order per shop of the request. Each item costs its product's trade-unit price times the number; the
     * delivery fee applies when the shop's items cost less than the delivery's minimum amount (as the app's
     * cart computes it). Pay-on-delivery orders start delivering, the others wait for payment.
     */
    public List<Order> createOrders(User me, OrderRequest request) {
        addressee(me, request.getAddresseeId());
        if (request.getOrderList().isEmpty()) {
            throw new Fail("订单中没有商品");
        }
        List<Order> created = new ArrayList<>();
        for (OrderRequest.PreOrder pre : request.getOrderList()) {
            Shop shop = shop(pre.getShopId());
            ShopDelivery delivery = null;
            for (ShopDelivery d : shop.getDeliverys()) {
                if (d.getId().equals(pre.getShopDeliveryId())) {
                    delivery = d;
                }
            }
            if (delivery == null) {
                throw new Fail(shop.getName() + "-配送方式不存在");
            }
            if (pre.getDeliveryTimeSection() == null) {
                throw new Fail(shop.getName() + "-没有选择配送时间");
            }
            Set<OrderItem> items = new LinkedHashSet<>();
            long itemsCharge = 0;
            for (OrderRequest.PreOrderItem preItem : pre.getItemList()) {
                ShopProduct p = product(preItem.getShopProductId());
                String name = p.getProduct().getName();
                if (!p.getShop().equals(shop)) {
                    throw new Fail(name + "不是" + shop.getName() + "的商品");
                }
                if (p.getStatus().getId() != 1) {
                    throw new Fail(name + "暂时缺货");
                }
                if (!p.getVersion().equals(preItem.getVersion())) {
                    throw new Fail(name + "的信息已更新，请刷新后重新下单");
                }
                if (preItem.getNum() == null || preItem.getNum() < 1) {
                    throw new Fail(name + "的数量不对");
                }
                OrderItem item = new OrderItem();
                item.setId(nextId++);
                item.setName(name);
                item.setPicture(p.getProduct().getPicture());
                item.setTags(p.getTags());
                item.setUnitPrice(p.getPrice());
                item.setUnit(p.getProduct().getTradeUnit().getName());
                item.setQuantity(preItem.getNum());
                items.add(item);
                itemsCharge += preItem.getNum() * p.getPrice();
            }
            if (items.isEmpty()) {
                throw new Fail(shop.getName() + "-没有选择商品");
            }
            long fee = itemsCharge < delivery.getDeliverMinAmount() ? delivery.getDeliverMinFee() : 0;
            Order o = new Order();
            o.setId(nextId++);
            o.setCreatedAt(new Date());
            o.setOrderCode(String.format("%tY%<tm%<td%06d", o.getCreatedAt(), o.getId()));
            o.setStatus(OrderStatus.getStatus(pre.isPayOnDelivery() ? 1 : 0));
            o.setVender(shop);
            o.setShopDelivery(delivery);
            o.setItems(items);
            o.setDeliverFee(fee);
            o.setTotalCharge(itemsCharge + fee);
            o.setPayOnDelivery(pre.isPayOnDelivery());
            o.setBuyerMessage(pre.getBuyerMessage());
            o.setDeliveryTimeStart(pre.getDeliveryTimeSection().getStartTime());
            o.setDeliveryTimeEnd(pre.getDeliveryTimeSection().getEndTime());
            o.setVersion(1L);
            created.add(o);
        }
        orders.computeIfAbsent(me.getId(), k -> new ArrayList<>()).addAll(created);
        return created;
    }

    public Order changeStatus(User me, Long orderId, int oldStatus, int newStatus) {
        Order o = order(me, orderId);
        if (o.getStatus().getId() != oldStatus) {
            throw new Fail("订单状态已变为" + o.getStatus().getName() + "，请刷新");
        }
        if (!BUYER_MOVES.contains(oldStatus * 10 + newStatus)) {
            throw new Fail("订单不能从" + o.getStatus().getName() + "变为" + OrderStatus.getStatus(newStatus).getName());
        }
        o.setStatus(OrderStatus.getStatus(newStatus));
        return o;
    }

    /** Rates the delivery speed and the service once, when the order is received (3 or 4); 3 moves to 4. */
    public Order evaluateOrder(User me, Long orderId, float speedRating, float serviceRating) {
        Order o = evaluable(me, orderId);
        if (o.hasEvaluated()) {
            throw new Fail("订单已评价");
        }
        o.setSpeedRating(speedRating);
        o.setServiceRating(serviceRating);
        o.setStatus(OrderStatus.getStatus(4));
        return o;
    }

    public OrderItem evaluateItem(User me, Long orderId, Long itemId, float rating, String comment,
                                  boolean anonymous, List<byte[]> pictures) {
        Order o = evaluable(me, orderId);
        OrderItem item = o.findItem(itemId);
        if (item == null) {
            throw new Fail("订单中没有该商品");
        }
        if (!item.canEvaluate()) {
            throw new Fail("该商品已评价");
        }
        List<String> paths = new ArrayList<>();
        for (byte[] picture : pictures) {
            String path = "upload/evaluation/" + itemId + "_" + (paths.size() + 1) + ".jpg";
            files.put(path, picture);
            paths.add(path);
        }
        item.setRating(rating);
        itemEvaluations.put(itemId, new ItemEvaluation(comment, anonymous, paths));
        return item;
    }

    private Order evaluable(User me, Long orderId) {
        Order o = order(me, orderId);
        int status = o.getStatus().getId();
        if (status != 3 && status != 4) {
            throw new Fail("订单确认收货后才能评价");
        }
        return o;
    }

    public ItemEvaluation itemEvaluation(Long itemId) {
        return itemEvaluations.get(itemId);
    }

    // ---- payments and coupons

    /** Records a payment of the user's unpaid orders; totalCharge must be their sum, before the coupon. */
    public Payment requestPay(User me, OrderPayRequest request) {
        long total = 0;
        for (Long id : request.getOrderIdList()) {
            Order o = order(me, id);
            if (o.getStatus().getId() != 0) {
                throw new Fail("订单" + o.getOrderCode() + "不是待付款订单");
            }
            total += o.getTotalCharge();
        }
        if (request.getOrderIdList().isEmpty() || total != request.getTotalCharge()) {
            throw new Fail("支付金额与订单不符");
        }
        long discount = 0;
        if (request.getCouponDistributeId() != null) {
            CouponCellData coupon = coupon(me, request.getCouponDistributeId());
            discount = coupon.getDiscountAmount(total);
            if (discount == 0 || request.getCouponAmount() == null || request.getCouponAmount() != discount) {
                throw new Fail("优惠券不可用");
            }
        }
        Payment p = new Payment(nextId++, me.getId(), new ArrayList<>(request.getOrderIdList()),
                                request.getPaymentType(), total - discount, request.getCouponDistributeId());
        payments.put(p.id(), p);
        return p;
    }

    public Payment cancelPayment(User me, Long paymentId) {
        Payment p = payments.get(paymentId);
        if (p == null || p.userId() != me.getId()) {
            throw new Fail("支付不存在");
        }
        return payments.remove(paymentId);
    }

    public Payment payment(Long id) {
        return payments.get(id);
    }

    public List<CouponCellData> coupons(User me) {
        return coupons.get(me.getId());
    }

    private CouponCellData coupon(User me, Long id) {
        for (CouponCellData c : coupons(me)) {
            if (c.getId().equals(id)) {
                return c;
            }
        }
        throw new Fail("优惠券不存在");
    }

    // ---- proposals

    public void addProposal(User me, String advice) {
        if (advice == null || advice.trim().isEmpty()) {
            throw new Fail("建议内容不能为空");
        }
        Proposal p = new Proposal();
        p.setProposal(advice);
        proposals.computeIfAbsent(me.getId(), k -> new ArrayList<>()).add(p);
    }

    public List<Proposal> proposals(User me) {
        return new ArrayList<>(proposals.getOrDefault(me.getId(), List.of()));
    }
}
