/*
 * Stand-in for the drawer layout of an Android support library: a frame holding the content and a
 * drawer view that is hidden until h(View) opens it. The drawer listener hears of each change.
 */
package android.support.v4.widget;

import android.content.Context;
import android.support.v4.app.a;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    private a listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawerListener(a drawerListener) {
        listener = drawerListener;
    }

    /** Opens the drawer. */
    public void h(View drawerView) {
        drawerView.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.b(drawerView);
        }
    }

    public void closeDrawer(View drawerView) {
        drawerView.setVisibility(View.GONE);
        if (listener != null) {
            listener.a(drawerView);
        }
    }
}
