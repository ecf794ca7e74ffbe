/*
 * Supplies one image page per drawable id to a ViewPager. The inflated page view itself serves as
 * the page key, which isViewFromObject compares by identity. Tapping the last page opens
 * RouterActivity and finishes the host, so the context must be a SplashScreenActivity.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixlevo.ect.R;
import com.ixlevo.ect.activity.RouterActivity;
import com.ixlevo.ect.activity.SplashScreenActivity;

import java.util.List;

public class SplashPagerAdapter  extends PagerAdapter {
    public Context context;
    public List<Integer> imageIds;

    public SplashPagerAdapter(Context context, List<Integer> imageIds) {
        this.context = context;
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        return imageIds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View inflate = View.inflate(context, R.layout.activity_splash_screen_page, null);
        ImageView imageView = inflate.findViewById(R.id.splashImage);
        imageView.setImageResource(imageIds.get(position));
        // Only the final page gets a click listener; with three images, for example, position 2 is
        // the one that leaves the splash flow.
        if (position == imageIds.size() - 1) {
            inflate.setOnClickListener(v -> {
                context.startActivity(new Intent(context, RouterActivity.class));
                ((SplashScreenActivity) context).finish();
            });
        }
        container.addView(inflate);

        return inflate;
    }
}
