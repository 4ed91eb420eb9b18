/*
 * Stand-in for the page banner library (com.to.aboomy.pager2banner), which no registry serves: a
 * layout holding an androidx ViewPager2, with the neighbour pages showing at its sides.
 */
package com.to.aboomy.pager2banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

public class Banner extends FrameLayout {
    private static final long AUTO_PLAY_INTERVAL = 3000;

    private final ViewPager2 viewPager2;
    private final CompositePageTransformer pageTransformers = new CompositePageTransformer();
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            RecyclerView.Adapter<?> adapter = viewPager2.getAdapter();
            if (adapter != null && adapter.getItemCount() > 0) {
                viewPager2.setCurrentItem((viewPager2.getCurrentItem() + 1) % adapter.getItemCount());
            }
            postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager2 = new ViewPager2(context);
        viewPager2.setOffscreenPageLimit(1);
        viewPager2.setPageTransformer(pageTransformers);
        addView(viewPager2, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setAdapter(RecyclerView.Adapter<?> adapter) {
        viewPager2.setAdapter(adapter);
        return this;
    }

    /**
     * When true, the banner turns to the next page every few seconds by itself.
     */
    public Banner setAutoPlay(boolean autoPlay) {
        removeCallbacks(nextPage);
        if (autoPlay) {
            postDelayed(nextPage, AUTO_PLAY_INTERVAL);
        }
        return this;
    }

    /**
     * @param showWidth  how much of each neighbour page shows at the sides
     * @param pageMargin the gap between pages
     */
    public Banner setPageMargin(int showWidth, int pageMargin) {
        RecyclerView recyclerView = (RecyclerView) viewPager2.getChildAt(0);
        recyclerView.setPadding(showWidth + pageMargin, 0, showWidth + pageMargin, 0);
        recyclerView.setClipToPadding(false);
        pageTransformers.addTransformer(new MarginPageTransformer(pageMargin));
        return this;
    }

    public Banner addPageTransformer(ViewPager2.PageTransformer transformer) {
        pageTransformers.addTransformer(transformer);
        return this;
    }

    public Banner setCurrentItem(int item) {
        viewPager2.setCurrentItem(item, false);
        return this;
    }

    public Banner setOuterPageChangeListener(ViewPager2.OnPageChangeCallback callback) {
        viewPager2.registerOnPageChangeCallback(callback);
        return this;
    }
}
