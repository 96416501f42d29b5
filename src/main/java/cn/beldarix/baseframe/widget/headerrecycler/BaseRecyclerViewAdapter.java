/*
 * Abstract adapter base carrying an isAddHeader flag; HeaderRecyclerView wraps adapters of this
 * type with header and footer views.
 */
package cn.beldarix.baseframe.widget.headerrecycler;

import android.support.v7.widget.RecyclerView;

public abstract class BaseRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends
        RecyclerView.Adapter<VH>  {
    private boolean isAddHeader;
    public void setAddHeader(boolean isAddHeader){
        this.isAddHeader=isAddHeader;
    }
    public boolean isAddHeader(){
        return isAddHeader;
    }
}
