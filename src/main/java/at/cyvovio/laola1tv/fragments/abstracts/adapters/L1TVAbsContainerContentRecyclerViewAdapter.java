package at.cyvovio.laola1tv.fragments.abstracts.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import at.cyvovio.laola1tv.config.cms.objects.contents.L1TVAbsContentDef;
import at.cyvovio.laola1tv.fragments.abstracts.onclicklisteners.IL1TVOnContentClickListener;
import at.cyvovio.laola1tv.fragments.abstracts.viewholders.L1TVAbsContentViewHolder;

import java.util.List;

/**
 * Abstract RecyclerviewAdapter for Container with Content and add OnClickListener with methods
 */
public abstract class L1TVAbsContainerContentRecyclerViewAdapter extends RecyclerView.Adapter<L1TVAbsContentViewHolder> {

	private List<L1TVAbsContentDef> mContentDefList;
	private IL1TVOnContentClickListener mOnContentClickListener;

	/**
	 * sets a listener which is used to determine clicks on the content item
	 *
	 * @param onContentClickListener listener for clicks on content items
	 */
	public void setOnContentClickListener(final IL1TVOnContentClickListener onContentClickListener) {
		mOnContentClickListener = onContentClickListener;
	}

	/**
	 * sets data to the adapter
	 *
	 * @param contentDefList List of L1TVAbsContentDef
	 */
	public void setContentList(List<L1TVAbsContentDef> contentDefList) {
		this.mContentDefList = contentDefList;
		notifyDataSetChanged();
	}

	/**
	 * creates new ViewHolder to display the container
	 *
	 * @param parent   parent ViewGroup
	 * @param viewType integer defining the viewType
	 *
	 * @return new ViewHolder
	 */
	@Override
	public L1TVAbsContentViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		L1TVAbsContentViewHolder viewHolder = createContentViewHolder(LayoutInflater.from(parent.getContext()), parent);
		viewHolder.setOnContentClickListener(mOnContentClickListener);
		return viewHolder;
	}

	/**
	 * Binds Data to view
	 *
	 * @param viewHolder extended ViewHolder
	 * @param position   position within the adapter
	 */
	@Override
	public void onBindViewHolder(final L1TVAbsContentViewHolder viewHolder, final int position) {
		viewHolder.bindObject(mContentDefList.get(position));
	}

	/**
	 * @return length of ContentDefList
	 */
	@Override
	public int getItemCount() {
		return mContentDefList != null ? mContentDefList.size() : 0;
	}

	/**
	 * method for creating an adapter specific ViewHolder
	 *
	 * @param inflater inflater for ViewHolders
	 * @param parent   parent viewGroup
	 *
	 * @return returns specific ViewHolder
	 */
	protected abstract L1TVAbsContentViewHolder createContentViewHolder(LayoutInflater inflater, ViewGroup parent);
}
