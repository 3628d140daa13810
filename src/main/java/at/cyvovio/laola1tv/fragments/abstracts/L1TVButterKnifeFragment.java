package at.cyvovio.laola1tv.fragments.abstracts;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base fragment of the app's screens: inflates {@link #getFragmentLayout()} and binds the
 * subclass's annotated views and resources with ButterKnife (through the generated
 * *_ViewBinding classes); the binding is released again in {@link #onDestroyView()}.
 */
public abstract class L1TVButterKnifeFragment extends Fragment {

	private Unbinder mUnbinder;

	/**
	 * @return the layout resource the fragment inflates
	 */
	@LayoutRes
	protected abstract int getFragmentLayout();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getFragmentLayout(), container, false);
		mUnbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mUnbinder != null) {
			mUnbinder.unbind();
			mUnbinder = null;
		}
	}
}
