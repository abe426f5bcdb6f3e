/*
 * Exercises ImagePickerAdapter over three ImageItems with ids 10 to 12 and paths /images/0.png to
 * /images/2.png, building rows directly from getView and clicking them. It checks the placeholder
 * drawable, the multi-select limit and its toast, the listener's limit/count reports, the order of
 * selected ids and paths, and that single select hides the check box.
 */
package quatetia.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalvator.vn.an.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerAdapterTest {
	/**
	 * Field initializers run before the constructor body, so the activity already exists when the
	 * adapter is created.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final ImagePickerAdapter adapter;

	public ImagePickerAdapterTest() {
		ArrayList<ImageItem> items = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			items.add(new ImageItem(10 + i, "/images/" + i + ".png"));
		}
		adapter = new ImagePickerAdapter(activity, items);
	}

	private View row(int position) {
		// Passing a null convertView makes every call build a new row, and the FrameLayout parent
		// supplies layout params for it.
		return adapter.getView(position, null, new FrameLayout(activity));
	}

	@Test
	public void multiSelectTogglesUpToTheLimitInPickOrder() {
		adapter.setMultiSelect(true);
		adapter.setMaxCount(2);
		final List<String> changes = new ArrayList<>();
		adapter.setListener((limit, count) -> changes.add(limit + "/" + count));
		View[] rows = {row(0), row(1), row(2)};
		ImageView image = rows[0].findViewById(R.id.imageView);
		// Idles the main looper before the drawable is checked, so any work the rows posted has
		// already run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.quatetia_ic_img_picker_default_bg, shadowOf(image.getDrawable()).getCreatedFromResId());

		// Trace with a limit of 2: row 1 gives 2/1 and row 0 gives 2/2. Row 2 is refused with the
		// toast and no report. Row 1 is then dropped, giving 2/1, and picked again, giving 2/2.
		// The pick order ends as rows 0 then 1, so the ids are 10 and 11.
		rows[1].performClick();
		rows[0].performClick();
		rows[2].performClick();
		assertEquals("You can pick at most 2 images", ShadowToast.getTextOfLatestToast());
		assertFalse(rows[2].findViewById(R.id.selectCheckBox).isSelected());
		rows[1].performClick();
		assertFalse(rows[1].findViewById(R.id.selectCheckBox).isSelected());
		rows[1].performClick();

		assertEquals("[2/1, 2/2, 2/1, 2/2]", changes.toString());
		assertArrayEquals(new long[] {10, 11}, adapter.getSelectedIds());
		assertArrayEquals(new String[] {"/images/0.png", "/images/1.png"}, adapter.getSelectedPaths());
	}

	@Test
	public void singleSelectHidesTheCheckBox() {
		View row = row(0);
		assertEquals(View.GONE, row.findViewById(R.id.selectCheckBox).getVisibility());
		// performClick returns false when no click listener is set, so in single select the row
		// does not react to clicks at all.
		assertFalse(row.performClick());
		assertEquals(0, adapter.getSelectedCount());
	}
}
