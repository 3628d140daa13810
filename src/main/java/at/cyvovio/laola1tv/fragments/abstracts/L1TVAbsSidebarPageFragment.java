package at.cyvovio.laola1tv.fragments.abstracts;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import at.cyvovio.laola1tv.observers.IL1TVConfigReadyObserver;

public abstract class L1TVAbsSidebarPageFragment extends L1TVAbsPageFragment implements IL1TVConfigReadyObserver {

	protected View fragmentContainerView = null;
	private DrawerLayout drawerLayout;

	/**
	 * Users of this fragment must call this method to set up the navigation drawer interactions.
	 *
	 * @param fragmentId        The android:id of this fragment in its activity's layout.
	 * @param drawerLayout      The DrawerLayout containing this fragment's UI.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		fragmentContainerView = getActivity().findViewById(fragmentId);
		this.drawerLayout = drawerLayout;

		if (isDrawerOpen()) {
			closeDrawer();
		}
	}

	/**
	 * @return drawer is open
	 */
	public boolean isDrawerOpen() {
		return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView);
	}

	/**
	 * opens drawer
	 */
	public void openDrawer() {
		drawerLayout.openDrawer(fragmentContainerView);
	}

	/**
	 * closes drawer
	 */
	public void closeDrawer() {
		drawerLayout.closeDrawer(fragmentContainerView);
	}

	/**
	 * @return fragmentContainerView
	 */
	public View getContainerView() {
		return fragmentContainerView;
	}

	/**
	 * opens and closes drawer
	 */
	public void toggleDrawer() {
		if (isDrawerOpen()) {
			closeDrawer();
		} else {
			openDrawer();
		}
	}

}
