/*
 * Maps each outer position to a header, a wrapped row or a footer, using the header count as the
 * offset. Headers and footers get negative view types that encode their index, so
 * onCreateViewHolder can fetch the view directly. Only wrapped rows are bound; header and footer
 * views are shown as given.
 */
package cn.beldarix.baseframe.widget.headerrecycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows the header views, then the wrapped adapter's rows, then the footer views (only while there
 * are rows). The wrapped adapter is told when headers shift its positions.
 */
public class HeaderViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header i gets type −1000−i and footer j gets −2000−j. The wrapped adapter's own types must
     * therefore stay above −1000, and there must be fewer than 1000 headers.
     */
    private static final int TYPE_HEADER = -1000, TYPE_FOOTER = -2000;

    private final BaseRecyclerViewAdapter adapter;
    private final List<View> headers;
    private final List<View> footers;

    public HeaderViewAdapter(BaseRecyclerViewAdapter adapter, List<View> headers, List<View> footers) {
        this.adapter = adapter;
        this.headers = headers;
        this.footers = footers;
    }

    /**
     * The observer listens to the wrapped adapter, so the positions it hears about do not include
     * headers.
     */
    public void registerDataSetObserver(RecyclerView.AdapterDataObserver observer) {
        adapter.registerAdapterDataObserver(observer);
    }

    public void unregisterDataSetObserver(RecyclerView.AdapterDataObserver observer) {
        adapter.unregisterAdapterDataObserver(observer);
    }

    @Override
    public int getItemCount() {
        int count = adapter.getItemCount();
        // Footers count only when there are rows. For example, 2 headers, 0 rows and 3 footers
        // give a count of 2.
        return headers.size() + count + (count > 0 ? footers.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) return TYPE_HEADER - position;
        position -= headers.size();
        if (position < adapter.getItemCount()) return adapter.getItemViewType(position);
        // Example with 2 headers, 3 rows and 1 footer: position 1 gives −1001, and position 5
        // gives 5−2−3 = 0, which is type −2000.
        return TYPE_FOOTER - (position - adapter.getItemCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reverses the encoding: type −1001 gives headers.get(1), and type −2000 gives
        // footers.get(0).
        if (viewType <= TYPE_HEADER && viewType > TYPE_FOOTER) return new RecyclerView.ViewHolder(headers.get(TYPE_HEADER - viewType)) { };
        if (viewType <= TYPE_FOOTER) return new RecyclerView.ViewHolder(footers.get(TYPE_FOOTER - viewType)) { };
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int row = position - headers.size();
        if (row >= 0 && row < adapter.getItemCount()) {
            // Set before every row bind, so the wrapped adapter knows whether headers are present.
            adapter.setAddHeader(!headers.isEmpty());
            adapter.onBindViewHolder(holder, row);
        }
    }
}
