/*
 * Feeds a grid of font samples: each position maps to one asset path in fontPaths, getView draws
 * the text Abc in that font, and the position itself serves as the item id.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The name screen's font grid: one cell a font asset, each showing a sample in its font.
 */
public class FontAdapter extends BaseAdapter {
    public final Context context;
    public final String[] fontPaths;

    public FontAdapter(Context context, String[] fontPaths) {
        this.context = context;
        this.fontPaths = fontPaths;
    }

    @Override
    public int getCount() {
        // The count is the array length, so an empty array gives an empty grid.
        return fontPaths.length;
    }

    @Override
    public Object getItem(int position) {
        return fontPaths[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused only when it is a TextView, and every property below is set
        // again, so a reused cell keeps nothing from its last font.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(8, 24, 8, 24);
        cell.setTextSize(24);
        cell.setText("Abc");
        // The typeface is loaded from the assets anew on every bind, with no cache between cells.
        cell.setTypeface(Typeface.createFromAsset(context.getAssets(), fontPaths[position]));
        return cell;
    }
}
