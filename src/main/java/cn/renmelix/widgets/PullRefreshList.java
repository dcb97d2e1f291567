/*
 * A ListView with a pull-to-refresh header, which is inflated when an adapter is set and kept
 * hidden by a top padding of minus its measured height. While the first row is visible, touch
 * moves shrink that negative padding so the header slides down with the finger, and the tip text
 * and arrow change once the pull exceeds the header height. On release, refreshing starts only
 * past that height by calling the listener, which must later call onRefreshComplete to hide the
 * header again.
 */
package cn.renmelix.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.telderex.android.appfuse.common.FileLog;

import com.example.mydialog.R;

import java.util.Date;

public class PullRefreshList extends ListView implements AbsListView.OnScrollListener {

    /**
     * With a header 60 px tall, the header stops following the finger once the pull reaches 180
     * px.
     */
    private static final int MAX_PULL_DOWN_RATIO = 3;  //下拉最大高度与顶部布局高度之比
    
    private LayoutInflater inflater;

    private LinearLayout headerView;//顶部布局文件；
    private TextView headerUpdatingTitle;//提示、最近更新；
    private TextView headerUpdateTime;//最后一次更新的时间；
    private ImageView headerArrow;// 箭头图像
    private ProgressBar headerProgressBar;//刷新中的进度条

    private int headerContentHeight;//顶部布局文件的高度；
    

    private State state; //记录当前的状态；

    private OnRefreshListener onRefreshListener;

    enum State {
        Normal, Pulling, Refreshing
    }
    
    /**
     * Set by onScroll, which is registered only outside edit mode, so the pull handling in
     * onTouchEvent stays off in the layout editor.
     */
    private boolean isFirstItemVisible;  //当前第一项是否可见;
    private float pullStartY;  //下拉时的初始Y坐标

    /**
     * Lets the arrow turn to 180 degrees only once per pull; it is reset when the finger is
     * released and the refresh state is entered.
     */
    private boolean animationPlayed=false; //是否播放了动画
    
    private String releaseTip="松开更新...";
    private CharSequence pullTip="下拉从更新数据...";
    private CharSequence updatingTip="更新列表中...";
    
    private ViewPropertyAnimator animate=null;
    
    private boolean playAnimation=Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB_MR1;
    
    public PullRefreshList(Context context) {
        super(context);
        init(context);
    }

	public PullRefreshList(Context context,AttributeSet attrs) {
        super(context,attrs);
        // Only this constructor reads the custom pullTip attribute: a resource reference is
        // resolved to its string, and otherwise the raw text is used.
        for(int i =0;i<attrs.getAttributeCount();i++){
        	if("pullTip".equals(attrs.getAttributeName(i))){
        		int r=attrs.getAttributeResourceValue(i, 0);
        		if(r==0){
        			pullTip=attrs.getAttributeValue(i);
            	}else{
            		pullTip=getResources().getString(r);
            	}
        	}
        }
        init(context);
    }

	public PullRefreshList(Context context,AttributeSet attrs,int defStyle) {
        super(context,attrs,defStyle);
        init(context);
    }
    
    private void init(Context context) {
    	if (!isInEditMode()) {
    		setOnScrollListener(this);
		}
    }

    
    
	@SuppressLint("NewApi")
	private void addHeader(Context context) {
        inflater = LayoutInflater.from(context);
        // Each call inflates and adds a new header view, and the fields then point at the newest
        // one.
        headerView = (LinearLayout) inflater.inflate(R.layout.lv_header, null);

        measureView(headerView);
        // The header has not been laid out yet, so measureView supplies its height; that height
        // drives both the hiding padding and the refresh threshold.
        headerContentHeight = headerView.getMeasuredHeight();
        headerView.setPadding(0, -1 * headerContentHeight, 0, 0);
        headerUpdatingTitle = (TextView) headerView.findViewById(R.id.lvHeaderTipsTv);
        headerUpdateTime = (TextView) headerView.findViewById(R.id.lvHeaderLastUpdatedTv);
        headerArrow = (ImageView) headerView.findViewById(R.id.lvHeaderArrowIv);
        headerArrow.setMinimumWidth(70);
        headerArrow.setMinimumHeight(50);
        if(playAnimation){
        	animate=headerArrow.animate();
        }
        
        headerProgressBar = (ProgressBar) headerView.findViewById(R.id.lvHeaderProgressBar);
        // Added as a non-selectable header before super.setAdapter runs.
        addHeaderView(headerView, null, false);
        headerView.setVisibility(GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        addHeader(getContext());
        super.setAdapter(adapter);
    }
    

    
    

    /**加载完毕后，恢复顶部插件的状态*/
    public void onRefreshComplete() {
    	// Any exception is logged rather than thrown, including one from a call made before
    	// setAdapter has built the header.
    	try {
			state = State.Normal;
			headerUpdateTime.setText("上次刷新：" + new Date().toLocaleString());
			hideHeader();
		} catch (Exception e) {
			FileLog.e("PullRefreshList", "onRefreshComplete failed", e);
		}
       
    }
    private void hideHeader(){
    	headerView.setVisibility(View.GONE);
        headerProgressBar.setVisibility(GONE);
        headerArrow.setVisibility(VISIBLE);
        // Restores the negative padding so the header starts fully hidden on the next pull.
        headerView.setPadding(0, -1 * headerContentHeight, 0, 0);
    }
    

    /**
     *通知parent调用方法开始获取数据；
     */
    public static interface OnRefreshListener {
        public void onRefresh();
    }


    public OnRefreshListener getOnRefreshListener() {
        return onRefreshListener;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**第一项是否可见的标志*/
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        isFirstItemVisible = (firstVisibleItem == 0);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
    

    /**
     * With a header 60 px tall, a release after 90 px calls the listener and leaves the progress
     * bar showing. A release after 40 px hides the header at once through onRefreshComplete.
     */
    private void ationUp(int deltaY){ 
        headerView.setPadding(0, 0, 0, 0);
        state = State.Refreshing;
        //重新开始播放动画
        animationPlayed=false;
        headerArrow.setVisibility(View.GONE);
        headerProgressBar.setVisibility(View.VISIBLE);
        headerUpdatingTitle.setText(updatingTip);
        //下拉距离超过顶部布局高度才刷新
        if (deltaY > headerContentHeight) {
        	onRefreshListener.onRefresh();
        } else {
            onRefreshComplete();//关闭头部插件
        }
    }
    
    @SuppressLint({ "ClickableViewAccessibility", "NewApi" })
	@Override
    public boolean onTouchEvent(MotionEvent event) {
    	
   	 	if (isFirstItemVisible&&!isInEditMode()) {
            // Computed before the switch, so on ACTION_DOWN it still uses the previous start point
            // and is ignored. On ACTION_UP it is captured as final for the deferred animation
            // callback.
            final int deltaY = (int) (event.getY() - pullStartY);
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://记录下当前位置
                pullStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE://手指移动时更新下拉状态
                state = State.Pulling;
                headerView.setVisibility(VISIBLE);
                if (deltaY > headerContentHeight) {
                	headerUpdatingTitle.setText(releaseTip);
                	if(!animationPlayed&&playAnimation){
                    	animationPlayed=true;
                		animate.rotation(180).setDuration(300);
                	}
                	
                	
                } else {
                	headerUpdatingTitle.setText(pullTip);
                }
                if (deltaY < headerContentHeight*MAX_PULL_DOWN_RATIO) {
                    // Padding is deltaY minus the header height. With a 60 px header, a 30 px pull
                    // gives -30, so half the header shows, and a 90 px pull gives 30, leaving
                    // space above the header.
                    headerView.setPadding(0, deltaY - headerContentHeight, 0, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if(state==State.Pulling){
                	
                	if(playAnimation){
                		// The refresh decision in ationUp waits until the 250 ms release rotation
                		// has finished.
                		animate.rotation(360).setDuration(250).withEndAction(new Runnable(){

                			@Override
                			public void run() {
                				ationUp(deltaY);
                			}
                			
                		});
                	}else{
                		ationUp(deltaY);
                	}
                }
                break;
            default:
            	
                break;
            }
        }
        // Events always pass on to ListView, so normal scrolling continues alongside the pull
        // tracking.
        return super.onTouchEvent(event);
    }
    

    @SuppressWarnings("deprecation")
	public static void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
            		LinearLayout.LayoutParams.FILL_PARENT, 
            		LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        // Measures against a zero-size, unspecified parent so the view reports the size its
        // content wants.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,0 + 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            // A positive layout height is kept exactly; zero or negative values, such as match or
            // wrap, let the content decide.
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

}
