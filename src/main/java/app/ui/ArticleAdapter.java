/*
 * Adapts a list of ListItem objects to rows of a list, showing each title as plain text and each
 * content string, parsed as HTML, as the preview.
 */
package app.ui;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model.ListItem;

import com.quanodor.farziayn.R;

import java.util.List;

public class ArticleAdapter extends BaseAdapter {

    public  Context        context;
    public  List<ListItem> items;

    public ArticleAdapter(Context context, List<ListItem> items) {
        this.context = context;
        this.items   = items;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) { return i; }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A row passed in for reuse is kept; a new row is inflated only when none is given.
        if (view == null) view = LayoutInflater.from(context).inflate(R.layout.list_item, viewGroup, false);

        TextView title   = view.findViewById(R.id.title);
        TextView preview = view.findViewById(R.id.preview);

        title.setText(items.get(i).title);

        String content = items.get(i).content;

        // Uses the fromHtml overload that takes a mode flag on API 24 and later, and the
        // single-argument form below that.
        preview.setText((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(content));

        return view;
    }

}
