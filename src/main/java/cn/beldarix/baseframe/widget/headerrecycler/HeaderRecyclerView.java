/*
 * A RecyclerView that keeps lists of header and footer views and, when given a
 * BaseRecyclerViewAdapter, wraps it in a HeaderViewAdapter built with those lists; other adapters
 * are set unwrapped. Adding or removing a header or footer updates its list and, once a wrapper
 * exists, calls notifyDataSetChanged on it. An AdapterDataObserver shifts item-range notifications
 * by the number of headers before passing them to the wrapper.
 */
package cn.beldarix.baseframe.widget.headerrecycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class HeaderRecyclerView extends RecyclerView {
    private HeaderViewAdapter mAdapter;

    private List<View> mHeaderViews = new ArrayList<>();
    private List<View> mFooterViews = new ArrayList<>();

    public HeaderRecyclerView(Context context) {
        super(context);
    }

    public HeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 移除添加的头部布局
     *
     * @param view
     */
    public void removeHeaderView(View view) {
        // Views not in the list are ignored; before setAdapter only the list changes.
        if (mHeaderViews.contains(view)) {
            mHeaderViews.remove(view);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public void removeFooterView(View view) {
        if (mFooterViews.contains(view)) {
            mFooterViews.remove(view);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * 添加头部布局
     *
     * @param view
     */
    public void addHeaderView(View view) {
        // A view already added is ignored, so each header appears once.
        if (!mHeaderViews.contains(view)) {
            mHeaderViews.add(view);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * 按照下面的此重载方法不能自动加载更多
     *
     * @param view
     */
    public void addFooterView(View view) {

    }

    /**
     * 用来添加底部的加载更多布局
     * 底部加载更多数据，也要注意有数据时才显示
     *
     * @param view
     * @param isLoadMore 需要加载更多时设置为true
     */
    public void addFooterView(View view, boolean isLoadMore) {
        // Nothing is added unless isLoadMore is true; the view still joins the list when the
        // wrapper has no items, but the refresh is skipped then.
        if (isLoadMore) {
            if (!mFooterViews.contains(view)) {
                mFooterViews.add(view);
                if (mAdapter != null) {
                    if (mAdapter.getItemCount() > 0) {//底部加载更多数据，也要注意有数据时才显示
                        mAdapter.notifyDataSetChanged();
                    }

                }

            }
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (adapter instanceof BaseRecyclerViewAdapter) {
            // The cast selects the BaseRecyclerViewAdapter overload; without it this call would
            // recurse into the same method.
            setAdapter((BaseRecyclerViewAdapter) adapter);
        } else {
            super.setAdapter(adapter);
        }
    }

    public void setAdapter(BaseRecyclerViewAdapter adapter) {
        if (mAdapter != null) {
            // The previous wrapper's observer is unregistered before a new wrapper replaces it.
            mAdapter.unregisterDataSetObserver(mAdapterDataObserver);
        }
        this.mAdapter = new HeaderViewAdapter(adapter, mHeaderViews, mFooterViews);
        mAdapter.registerDataSetObserver(mAdapterDataObserver);
        super.setAdapter(mAdapter);
    }

    private AdapterDataObserver mAdapterDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            mAdapter.notifyDataSetChanged();
        }

        // Example: with two headers, a change reported at position 0 is forwarded at position 2.
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            //位置偏移头部布局的数量
            mAdapter.notifyItemRangeChanged(mHeaderViews.size() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            mAdapter.notifyItemRangeChanged(mHeaderViews.size() + positionStart, itemCount, payload);

        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mAdapter.notifyItemRangeInserted(mHeaderViews.size() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mAdapter.notifyItemRangeRemoved(mHeaderViews.size() + positionStart, itemCount);
        }
    };

}
