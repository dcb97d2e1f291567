// Stand-in of the shop platform's server: the seed loader. It reads stubserver/seed.json from the class path
// (stubs/server-data) into the app's own model classes.
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.quaterio.model.Advertisement;
import com.quaterio.model.AppVersion;
import com.quaterio.model.Bulletin;
import com.quaterio.model.Category;
import com.quaterio.model.Community;
import com.quaterio.model.Shop;
import com.quaterio.model.ShopProduct;
import com.quaterio.response.model.CouponCellData;
import com.quaterio.response.model.ShopRemark;
import com.quaterio.util.AddressData;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** The fixed data of the platform: areas, communities, categories, shops, products and the rest. */
public class Seed {
    /** Province → city → county; a county lists the ids of its communities. */
    public static class Area {
        int id;
        String name;
        List<Area> children;
        List<Long> communities;
    }

    List<Area> areas;
    List<Community> communities;
    List<Category> categories;
    List<Shop> shops;
    List<Bulletin> bulletins;
    List<ShopRemark> shopRemarks;
    List<ShopProduct> products;
    Map<String, List<Advertisement>> ads; // by adType
    List<CouponCellData> coupons;
    List<String> hotWords;
    Map<String, AppVersion> appVersions; // by appType
    Map<String, JsonElement> weather; // by areaId

    public static Seed load() {
        try (Reader in = new InputStreamReader(Seed.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            Seed seed = new GsonBuilder().setDateFormat(StubServer.DATE_FORMAT).create().fromJson(in, Seed.class);
            // the seed names each product's shop by id only
            for (ShopProduct p : seed.products) {
                p.setShop(seed.shop(p.getShop().getId()));
            }
            return seed;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read stubserver/seed.json", e);
        }
    }

    public Shop shop(Long id) {
        for (Shop s : shops) {
            if (s.getId().equals(id)) {
                return s;
            }
        }
        return null;
    }

    public Community community(Long id) {
        for (Community c : communities) {
            if (c.getId().equals(id)) {
                return c;
            }
        }
        return null;
    }

    public ShopProduct product(Long id) {
        for (ShopProduct p : products) {
            if (p.getId().equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** The county with this id, or null. */
    public Area county(long id) {
        for (Area p : areas) {
            for (Area c : p.children) {
                for (Area county : c.children) {
                    if (county.id == id) {
                        return county;
                    }
                }
            }
        }
        return null;
    }

    /** The area tree as the parallel arrays of the app's AddressData. */
    public AddressData addressData() {
        AddressData d = new AddressData();
        int n = areas.size();
        d.PROVINCES = new String[n];
        d.P_ID = new int[n];
        d.CITIES = new String[n][];
        d.C_ID = new int[n][];
        d.COUNTIES = new String[n][][];
        d.C_C_ID = new int[n][][];
        for (int i = 0; i < n; i++) {
            Area p = areas.get(i);
            d.PROVINCES[i] = p.name;
            d.P_ID[i] = p.id;
            int m = p.children.size();
            d.CITIES[i] = new String[m];
            d.C_ID[i] = new int[m];
            d.COUNTIES[i] = new String[m][];
            d.C_C_ID[i] = new int[m][];
            for (int j = 0; j < m; j++) {
                Area c = p.children.get(j);
                d.CITIES[i][j] = c.name;
                d.C_ID[i][j] = c.id;
                d.COUNTIES[i][j] = new String[c.children.size()];
                d.C_C_ID[i][j] = new int[c.children.size()];
                for (int k = 0; k < c.children.size(); k++) {
                    d.COUNTIES[i][j][k] = c.children.get(k).name;
                    d.C_C_ID[i][j][k] = c.children.get(k).id;
                }
            }
        }
        return d;
    }
}
