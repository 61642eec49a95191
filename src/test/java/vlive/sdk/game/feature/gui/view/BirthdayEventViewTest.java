/*
 * Checks that BirthdayEventView sizes its day icon from a dimension resource, and that it formats
 * accepted birthdays as day/month/year. Birthdays it cannot read, or that make the user under
 * eighteen, are left as an empty birthday.
 */
package vlive.sdk.game.feature.gui.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import vlive.sdk.game.R;

@RunWith(RobolectricTestRunner.class)
public class BirthdayEventViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void inflatesItsLayoutAndKeepsAValidBirthday() {
        BirthdayEventView view = new BirthdayEventView(context);
        TextView day = view.findViewById(R.id.text_birthday_day);
        // Compound drawables are ordered start, top, end, bottom, so index 2 is the icon after the
        // day text.
        Drawable icon = day.getCompoundDrawables()[2];
        assertEquals(context.getResources().getDimensionPixelSize(R.dimen.verify_event_birthday_icon_width),
                icon.getBounds().width());

        view.setBirthday("1990-01-15T00:00:00Z");
        assertEquals("15/01/1990", view.getBirthday());
        assertEquals("15", day.getText().toString());
        assertEquals("1990", ((TextView) view.findViewById(R.id.text_birthday_year)).getText().toString());
    }

    @Test
    public void ignoresBirthdaysUnderEighteenOrUnreadable() {
        BirthdayEventView view = new BirthdayEventView(context);
        // Ten years before the current year is always under eighteen, whatever year the test runs.
        int tooYoung = Calendar.getInstance().get(Calendar.YEAR) - 10;
        view.setBirthday("01/02/" + tooYoung);
        assertEquals("", view.getBirthday());
        view.setBirthday("garbage");
        assertEquals("", view.getBirthday());

        // A plain date without a time is accepted as well as a full instant.
        view.setBirthday("2000-03-05");
        assertEquals("05/03/2000", view.getBirthday());
    }
}
