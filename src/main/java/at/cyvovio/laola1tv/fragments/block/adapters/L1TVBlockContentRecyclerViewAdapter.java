package at.cyvovio.laola1tv.fragments.block.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.config.cms.objects.container.L1TVBlockContentContainerDef;
import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;
import at.cyvovio.laola1tv.fragments.abstracts.onclicklisteners.IL1TVOnPageItemClickListener;
import at.cyvovio.laola1tv.fragments.abstracts.onclicklisteners.L1TVPageItemClickListener;
import at.cyvovio.laola1tv.fragments.abstracts.viewholders.L1TVAbsContentViewHolder;
import at.cyvovio.laola1tv.fragments.block.viewholders.L1TVBlockContentContentViewHolder;

import java.util.ArrayList;
import java.util.List;

public class L1TVBlockContentRecyclerViewAdapter extends RecyclerView.Adapter<L1TVAbsContentViewHolder> {

    private List<L1TVAbsContentDef> contentDefList = new ArrayList<>();

    private L1TVPageItemClickListener mOnContentClickListener;

    /**
     * Default adapter for the L1TVBlockContentRecyclerViewAdapter
     */
    public L1TVBlockContentRecyclerViewAdapter() {
        super();
    }

    @Override
    public int getItemCount() {
        return contentDefList.size();
    }

    /**
     * @param bcc defines the contents of a possible L1TVBlockContentContainerDef
     */
    public void setBlockContentContainerDef(L1TVBlockContentContainerDef bcc) {
        contentDefList.addAll(bcc.getContentList());
        this.notifyDataSetChanged();
    }

    /**
     * Cleates the list of L1TVAbsContentDef in the contentDefList.
     */
    public void cleateBlockContent(){
        // clear content list
        contentDefList.clear();
    }

    /**
     * @param listener listener that gets wrapped into a L1TVPageItemClickListener
     */
    public void setOnContentClickListener(IL1TVOnPageItemClickListener listener){
        mOnContentClickListener = new L1TVPageItemClickListener(listener);
    }

    /**
     * Create a View Holder for the <RecyclerView> {@link RecyclerView}
     * for the item_content_block.xml and set an instance of IL1TVOnPageItemClickListener.
     * @see L1TVBlockContentContentViewHolder#L1TVBlockContentContentViewHolder(View)
     * @see L1TVBlockContentContentViewHolder#setOnContentClickListener(L1TVPageItemClickListener)
     *
     *
     * @param parent The ViewGroup into which the new View will be added after it is bound to
     *               an adapter position.
     * @param viewType The view type of the new View.
      *
     * @return A new ViewHolder that holds a View of the given view type.
     */
    @Override
    public L1TVAbsContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View el = inflater.inflate(R.layout.item_content_block, parent, false);
        L1TVBlockContentContentViewHolder vh = new L1TVBlockContentContentViewHolder(el);
        vh.setOnContentClickListener(mOnContentClickListener);
        return vh;
    }

    /**
     * Binds the item of the contentDefList at the given position to the View Holder.
     *
     * @param holder  The ViewHolder which should be updated to represent the contents of the
     *                item at the given position in the data set.
     * @param position  The position of the item within the adapter's data set.
     *
     * @see L1TVAbsContentViewHolder#bindObject(L1TVAbsContentDef) bindObject(L1TVAbsContentDef)
     */
    @Override
    public void onBindViewHolder(L1TVAbsContentViewHolder holder, int position) {
        L1TVAbsContentDef val = contentDefList.get(position);
        holder.bindObject(val);
    }

}
