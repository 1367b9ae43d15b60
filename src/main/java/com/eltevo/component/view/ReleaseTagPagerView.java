/*
 * Splits a tag list into pages of eight and shows each page as a TagView in a ViewPager. initData
 * installs a new adapter that builds pages only when the pager asks for them. Each page takes its
 * own slice of the list and the full display width, and gets the handler directly so taps reach
 * it.
 */
package com.eltevo.component.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.eltevo.R;
import com.eltevo.utile.PublicMethod;
import com.eltevo.vo.petalk.PetTagVo;

import java.util.List;

/**
 * All tags in pages that swipe sideways; a tap on a tag sends the handler what=3 with it.
 */
public class ReleaseTagPagerView extends ViewPager {

    private static final int TAGS_PER_PAGE = 8;

    public ReleaseTagPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initData(final List<PetTagVo> tags, final Handler handler) {
        setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                // Rounds up so a partial last page still counts: 17 tags give (17 + 7) / 8 = 3
                // pages, and an empty list gives 0.
                return (tags.size() + TAGS_PER_PAGE - 1) / TAGS_PER_PAGE;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TagView page = new TagView(getContext());
                // Keeps the slice end within the list, so page 2 of 17 tags covers subList(16,
                // 17).
                int end = Math.min(tags.size(), (position + 1) * TAGS_PER_PAGE);
                page.setTags(tags.subList(position * TAGS_PER_PAGE, end), R.drawable.tag_normal,
                        TagView.TYPE_ADD, handler, PublicMethod.getDisplayWidth(getContext()));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
