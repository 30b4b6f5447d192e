/*
 * Opens the pregnancy and baby picture screens from their menu. A tap on each entry must start
 * YunChan2Activity with the matching picture, and a tap on the background must finish the picture
 * screen and then the menu.
 */
package com.health.wxapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.health.wxapp.home.aty.YunChan2Activity;
import com.health.wxapp.home.aty.YunChanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pregnancy and baby pictures. */
@RunWith(RobolectricTestRunner.class)
public class YunChanTest {

    @Test
    public void eachEntryOpensItsPictureAndTappingOutsideCloses() {
        YunChanActivity menu = Robolectric.buildActivity(YunChanActivity.class).setup().get();
        // The two arrays are paired by index: the first entry must show the first picture.
        int[] entries = {R.id.view_yun, R.id.view_er};
        int[] pictures = {R.mipmap.ic_yunchanyuer, R.mipmap.ic_baobaojiankang};
        for (int i = 0; i < 2; i++) {
            menu.findViewById(entries[i]).performClick();
            Intent intent = shadowOf(menu).getNextStartedActivity();
            assertEquals(YunChan2Activity.class.getName(), intent.getComponent().getClassName());
            YunChan2Activity picture = Robolectric.buildActivity(YunChan2Activity.class, intent).setup().get();
            ImageView image = picture.findViewById(R.id.image);
            // The drawable's resource id shows which picture the started screen put in the image
            // view.
            assertEquals(pictures[i], shadowOf(image.getDrawable()).getCreatedFromResId());
            // The full-screen view around the picture closes it. The menu's own view does the same
            // at the end.
            picture.findViewById(R.id.view).performClick();
            assertTrue(picture.isFinishing());
        }
        menu.findViewById(R.id.view).performClick();
        assertTrue(menu.isFinishing());
    }
}
