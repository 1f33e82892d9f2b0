/*
 * Checks that InfoAdapter gives one row per category map, writing the prefix into R.id.zimu and
 * the category name into R.id.renshu. It also checks that a passed convertView is reused and that
 * null data counts as zero rows.
 */
package adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;
import com.lanrador.caller.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoAdapterTest {

    /**
     * Builds one category in the map shape the adapter reads, under the keys prefix and
     * categoryName.
     */
    private static Map<String, String> category(String prefix, String name) {
        Map<String, String> row = new HashMap<>();
        row.put("prefix", prefix);
        row.put("categoryName", name);
        return row;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void oneInfoitemRowEachCategoryReusingViews() {
        List<Map<String, String>> data = new ArrayList<>();
        data.add(category("A", "个人业务"));
        data.add(category("B", "对公业务"));
        InfoAdapter adapter = new InfoAdapter(RuntimeEnvironment.getApplication(), data);

        assertEquals(2, adapter.getCount());
        View row = adapter.getView(0, null, null);
        assertEquals("A", text(row, R.id.zimu));
        assertEquals("个人业务", text(row, R.id.renshu));
        // Handing the first row back as convertView must return that same View, now filled with
        // the second category.
        assertSame(row, adapter.getView(1, row, null));
        assertEquals("B", text(row, R.id.zimu));
        assertEquals("对公业务", text(row, R.id.renshu));
        // A null list is accepted and reports a count of zero.
        assertEquals(0, new InfoAdapter(RuntimeEnvironment.getApplication(), null).getCount());
    }
}
