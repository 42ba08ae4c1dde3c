// Stand-in for android.support.v4.view.ViewPager (support-v4, not served here): shows the current page only, no swiping.
package android.support.v4.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private PagerAdapter adapter;
    private OnPageChangeListener listener;
    private int current;
    private Object page;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null && page != null) this.adapter.destroyItem(this, current, page);
        this.adapter = adapter;
        current = 0;
        page = adapter != null && adapter.getCount() > 0 ? adapter.instantiateItem(this, 0) : null;
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(final int item, final boolean smoothScroll) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() { setCurrentItem(item, smoothScroll); }
            });
            return;
        }
        if (adapter == null || adapter.getCount() == 0) return;
        int target = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (target == current && page != null) return;
        if (page != null) adapter.destroyItem(this, current, page);
        current = target;
        // Only the selected page exists here and no scroll events fire, unlike the library
        // ViewPager, which keeps neighbouring pages instantiated and reports onPageScrolled and
        // scroll-state changes.
        page = adapter.instantiateItem(this, target);
        if (listener != null) listener.onPageSelected(target);
    }
}
