/*
 * Base activity that gives every screen its shared view behaviour: drawers, a floating action
 * button (FAB) with a pop-up menu, dialogs, snackbars, moves between screens, preference access
 * and file downloads and opening. A subclass sets its layout and then calls afterLayoutSet. That
 * call registers the activity with AppController, attaches the headless fragment under the tag
 * "headless_frag", creates the placeholder dialogs, and wires the toolbar, drawers and FAB menu in
 * that order. The presenter field is read throughout but never assigned in this class, so it must
 * hold a presenter before any lifecycle callback that uses it. Four boolean flags, flipped at
 * animation start and restored by delayed handlers, let only one FAB or menu animation run at a
 * time. Most view operations are wrapped in runOnUiThread, so callers on other threads can use
 * them.
 */
package com.teldarel.iconsystem.android.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldarel.iconsystem.R;
import com.teldarel.iconsystem.android.AppController;
import com.teldarel.iconsystem.android.contacts.address_book.AddressbookActivityImpl;
import com.teldarel.iconsystem.android.contacts.contact_details.ContactDetailsActivityImpl;
import com.teldarel.iconsystem.android.datasheets.DatasheetActivityImpl;
import com.teldarel.iconsystem.android.dialogs.AddFavouriteDialog;
import com.teldarel.iconsystem.android.dialogs.FileDownloadDialog;
import com.teldarel.iconsystem.android.dialogs.LoadingSpinnerDialog;
import com.teldarel.iconsystem.android.favourites.FavouritesActivityImpl;
import com.teldarel.iconsystem.android.favourites.OfflineFavouriteDownloadServiceImpl;
import com.teldarel.iconsystem.android.feedback.FeedbackActivityImpl;
import com.teldarel.iconsystem.android.home.HomeActivityImpl;
import com.teldarel.iconsystem.android.inbox.mail.MailActivityImpl;
import com.teldarel.iconsystem.android.inbox.tasks.TasksActivityImpl;
import com.teldarel.iconsystem.android.login.LoginActivityImpl;
import com.teldarel.iconsystem.android.navigation.left_nav.LeftNavRCAdapter;
import com.teldarel.iconsystem.android.projects.ProjectActivityImpl;
import com.teldarel.iconsystem.android.projects.file_details.FileDetailsActivityImpl;
import com.teldarel.iconsystem.android.projects.p_doc_search.ProjectDocsSearchActivityImpl;
import com.teldarel.iconsystem.android.projects.p_search.ProjectSearchActivityImpl;
import com.teldarel.iconsystem.android.projects.s_search.SurveySearchActivityImpl;
import com.teldarel.iconsystem.android.rds_search.RoomSearchActivityImpl;
import com.teldarel.iconsystem.android.std_search.search.StandardsSearchActivityImpl;
import com.teldarel.iconsystem.android.utils.SecurePreferences;
import com.teldarel.iconsystem.common.base.ActivityView;
import com.teldarel.iconsystem.common.base.BasePresenter;
import com.teldarel.iconsystem.common.base.ConfirmationDialogListener;
import com.teldarel.iconsystem.common.base.HeadlessFragment;
import com.teldarel.iconsystem.common.base.TextEntryDialogListener;
import com.teldarel.iconsystem.common.navigation.left.LeftNavPresenter;
import com.teldarel.iconsystem.common.utils.FavouritesController;
import com.teldarel.iconsystem.common.utils.NetworkCalls;
import com.teldarel.iconsystem.common.utils.StringManager;

import java.io.File;

/**
 * ActivityViewImpl is the base Activity for the application's Activities. It
 * provides the common View level operations through an implementation of
 * {@link ActivityView}: navigation drawers, the FAB menu, dialogs, snacks,
 * navigation between screens, preferences and file handling.
 * <p>
 * A headless Fragment, by default {@link HeadlessFragmentImpl}, is attached to
 * hold data and a url across Activity orientation or lifecycle changes.
 * 
 * @see ActivityView
 * @see android.support.v4.app.Fragment
 */
public abstract class ActivityViewImpl extends AppCompatActivity implements ActivityView {

	/**
	 * Connects the drawer layout to the toolbar's navigation icon. It is built in
	 * initLeftNavAndDrawerToggle, and only the left drawer drives its icon animation.
	 */
	protected ActionBarDrawerToggle drawerToggle;
	/**
	 * Toolbar found by R.id.actionbar and installed as the support action bar. Its title also
	 * becomes the display name offered when a favourite is added.
	 */
	protected android.support.v7.widget.Toolbar actionBar;
	/**
	 * Null when the layout has no R.id.drawer_layout, which is why every drawer operation checks
	 * it first.
	 */
	protected DrawerLayout mDrawerLayout;
    /**
     * Assigned in initHeadless. The headless data and url accessors dereference it, so they must
     * not run before afterLayoutSet.
     */
    protected FragmentManager fragManager;
    /**
     * Optional second drawer. When it opens, the toggle closes the left drawer, and back presses
     * close it.
     */
    protected ExpandableListView rightNavList;
    /**
     * Read by the favourite, retry, feedback and lifecycle code but never assigned here. onDestroy
     * and onSaveInstanceState call it without a null check.
     */
    protected BasePresenter presenter;

	/**
	 * Left navigation drawer view. The toggle compares drawer views against it to tell left from
	 * right.
	 */
	private NavigationView leftNavView;

	/**
	 * Holds only dialogs opened by showHelp(int), so onPause can hide them. Dialogs from
	 * showHelp(String) are not tracked.
	 */
	private Dialog helpOverlay;
	/**
	 * Read from the "modal" intent extra that doADavigate writes. A modal screen shows a back
	 * arrow, skips the exit confirmation and closes with the modal animations.
	 */
	private boolean isModal;

	/**
	 * Set by callers through setOpeningFile. When a download completes, it decides between opening
	 * the file and showing a completion snack.
	 */
	private boolean isOpeningFile;

	/**
	 * Both dialog fields are replaced by fresh instances whenever a new dialog is shown, so they
	 * always refer to the most recent one. The instances created in afterLayoutSet let hide calls
	 * run before anything was shown.
	 */
	private LoadingSpinnerDialog downloadingDialog;
	private FileDownloadDialog fileDownloadDialog;

	/**
	 * Translations that slide the FAB 500 px down out of view and back up. Fill-after keeps the
	 * FAB at the end position.
	 */
	private TranslateAnimation hidingFab, showingFab;

    /**
     * Gates for the FAB and menu animations. At rest with the FAB visible and the menu closed:
     * canHideFab and canShowFabMenu are true, canShowFab and canHideFabMenu are false. Each
     * animation start clears its pair, and a handler posted for the animation's duration
     * re-enables the opposite action.
     */
    private boolean canShowFab, canHideFabMenu;
    private boolean canHideFab = true;
    private boolean canShowFabMenu = true;
	/**
	 * Container of the menu buttons. It is hidden in initFabMenu and toggled by showMenu and
	 * hideMenu.
	 */
	private LinearLayout menuContainer;

	/**
	 * Rotations of the main FAB about its centre: 0 to 90 degrees when the menu opens, 90 back to
	 * 0 when it closes.
	 */
	private RotateAnimation showingFabMenu, hidingFabMenu;

	/**
	 * Should be called by an implementing Activity once its layout has been
	 * set. Sets up the headless fragment, dialogs, action bar, navigation
	 * drawers and FAB menu.
	 * 
	 * @param fragment
	 *            The headless fragment to attach, or null to use a
	 *            {@link HeadlessFragmentImpl}
	 */
	protected void afterLayoutSet(HeadlessFragment fragment) {
		// Registering first means AppController calls made during the steps below already target
		// this activity.
		AppController.getInstance().setCurrentActivity(this);

		initHeadless(fragment);

        // These instances exist so hideFileDownloadingDialog, progressMade and setDialogData can
        // call isVisible on a non-null dialog before any download dialog has been shown.
        downloadingDialog = new LoadingSpinnerDialog();
        downloadingDialog.setCancelable(true);
        fileDownloadDialog = new FileDownloadDialog();
		
        // Must be read before initLeftNavAndDrawerToggle, which picks the back arrow or the drawer
        // indicator from it.
        isModal = getIntent().getBooleanExtra("modal", false);

        // The toolbar must be found before the drawer toggle is built, because the toggle is
        // constructed with it.
        actionBar = (android.support.v7.widget.Toolbar) findViewById(R.id.actionbar);
		setSupportActionBar(actionBar);

		initLeftNavAndDrawerToggle();

		// Looked up after the toggle is created. This is harmless because the toggle reads
		// rightNavList only when a drawer opens.
		rightNavList = (ExpandableListView) findViewById(R.id.rightNavList);

		initFabMenu();
	}

    /**
     * Adds the given fragment, or a HeadlessFragmentImpl when null, only if no fragment is
     * registered under "headless_frag". Otherwise the existing one is kept and the argument is
     * ignored.
     */
    private void initHeadless(HeadlessFragment headlessFragRef) {
        fragManager = getSupportFragmentManager();
        if (fragManager.findFragmentByTag("headless_frag") == null) { // Set up the headless fragment
            if (headlessFragRef == null) {
                headlessFragRef = new HeadlessFragmentImpl();
            }
            // The cast requires every HeadlessFragment passed in to also be a support Fragment;
            // anything else throws ClassCastException.
            fragManager.beginTransaction().add((Fragment) headlessFragRef, "headless_frag").commit();
            // Runs the add at once, so a findFragmentByTag right after afterLayoutSet already
            // finds the fragment.
            fragManager.executePendingTransactions();
        }
    }

	private void initLeftNavAndDrawerToggle() {
		leftNavView = (NavigationView) findViewById(R.id.leftNavDrawer);

        RecyclerView navRc = (RecyclerView) findViewById(R.id.leftNavRC);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		// The nav list gets its adapter only when online, so in offline mode the drawer list stays
		// empty and its indicator is turned off below.
		if (leftNavView != null) {
			if (!isOfflineMode()) {
                navRc.setLayoutManager(new LinearLayoutManager(this));
                navRc.setAdapter(new LeftNavRCAdapter(new LeftNavPresenter(this)));
			}
		}

		// The overrides pass slide and close events to the toggle only for the left drawer, so the
		// right drawer never animates the toolbar icon. Opening either drawer hides the keyboard
		// and closes the other drawer.
		drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, actionBar, R.string.drawer_open, R.string.drawer_closed) {

			@Override
			public void onDrawerSlide(View drawerView, float arg1) {
				if (drawerView == leftNavView) {
					super.onDrawerSlide(drawerView, arg1);
				}
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				if (drawerView == leftNavView) {
					super.onDrawerClosed(drawerView);
				}
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				hideKeyboard();
				if (drawerView == leftNavView) {
					super.onDrawerOpened(drawerView);
					if (rightNavList != null) {
						mDrawerLayout.closeDrawer(rightNavList);
					}
				} else {
					mDrawerLayout.closeDrawer(leftNavView);
				}
			}

		};

		// The listener is attached only when a drawer layout exists. Without one the toggle is
		// created but receives no drawer events.
		if (mDrawerLayout != null) {
			mDrawerLayout.setDrawerListener(drawerToggle);
		}

		// A modal screen swaps the drawer indicator for a back arrow whose click runs
		// onBackPressed, which finishes a modal screen after closing any open drawer.
		if (isModal) {
			drawerToggle.setDrawerIndicatorEnabled(false);
			actionBar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
			actionBar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		} else {
			// Offline, a non-modal screen keeps no drawer indicator, matching the empty nav list
			// above.
			if (isOfflineMode()) {
				drawerToggle.setDrawerIndicatorEnabled(false);
			}
		}

    }

	/**
	 * Wires the optional menu buttons; each one is looked up by id and skipped when missing. Every
	 * button click first closes the menu and then performs its action. Nothing is wired when the
	 * layout has no R.id.fab.
	 */
	private void initFabMenu() {
		menuContainer = (LinearLayout) findViewById(R.id.menu_button_container);

		final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		if (fab != null) {
			if (findViewById(R.id.menu_help) != null) {
				findViewById(R.id.menu_help).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						hideMenu();
						showHelp();
					}
				});
			}

			// Offline, the feedback button becomes a go-online button with a different icon and
			// action.
			if (findViewById(R.id.menu_feedback) != null) {
				if (isOfflineMode()) {
					((FloatingActionButton) findViewById(R.id.menu_feedback)).setImageResource(R.drawable.go_online);
					findViewById(R.id.menu_feedback).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							hideMenu();
							attemptToGoOnline();
						}
					});
				} else {
					((FloatingActionButton) findViewById(R.id.menu_feedback)).setImageResource(R.drawable.ic_action_feedback);
					findViewById(R.id.menu_feedback).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							hideMenu();
							showFeedback();
						}
					});
				}
			}

			// Offline, the favourite button is hidden. Online, it toggles whether the presenter's
			// url is a favourite.
			if (findViewById(R.id.menu_fav) != null) {
				if (isOfflineMode()) {
					findViewById(R.id.menu_fav).setVisibility(View.GONE);
				} else {
					findViewById(R.id.menu_fav).setVisibility(View.VISIBLE);
					findViewById(R.id.menu_fav).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							hideMenu();
							if (FavouritesController.getInstance().isFav(presenter.getUrl())) {
								final String dataLocation = getFavFileLocation() + "/"
										+ presenter.getUrl().replace("\\", "").replace("/", "").replace(":", "").replace("?", "");
								FavouritesController.getInstance().removeFav(presenter.getUrl(), dataLocation);
								showSnack("Removed from favourites.");
							} else {
								// A favourite type of -1 from the presenter marks a screen that
								// cannot be saved as a favourite.
								int favType = presenter.getFavType();
								if (favType == -1) {
									showSnack("This screen is not currently supported by Favourites.");
								} else {
									showAddFav(getPresenter().getUrl(), actionBar.getTitle().toString(), favType,
											presenter.getOfflineData());
								}

							}
						}
					});
				}

			}

			// The menu starts closed, matching canShowFabMenu true and canHideFabMenu false.
			menuContainer.setVisibility(View.GONE);

			fab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Runs 100 ms after the click and acts as a toggle. When the menu is open,
					// only canHideFabMenu is true; hideMenu's animation does not start before
					// showMenu is checked, so showMenu is skipped. During any menu animation both
					// flags are false and the click does nothing.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (canHideFabMenu) {
								hideMenu();
							}
							if (canShowFabMenu) {
								showMenu();
							}
						}
					}, 100);
				}
			});

			initFabAnimations(fab);
		}
	}

	/**
	 * Builds the four animations once per afterLayoutSet. Their listeners share the gate flags
	 * with onScroll, showMenu and hideMenu.
	 */
	private void initFabAnimations(final FloatingActionButton fab) {
		// Hiding Fab
		hidingFab = new TranslateAnimation(fab.getX(), fab.getX(), fab.getY(), fab.getY() + 500);
		// Hiding: both FAB gates close at start. After 500 ms the FAB becomes GONE and only
		// canShowFab reopens, so a hidden FAB can only be shown again.
		hidingFab.setFillAfter(true);
		hidingFab.setDuration(500);
		hidingFab.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				canShowFab = false;
				canHideFab = false;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						canShowFab = true;
						fab.setVisibility(View.GONE);
					}
				}, hidingFab.getDuration());
			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		// Showing Fab
		showingFab = new TranslateAnimation(fab.getX(), fab.getX(), fab.getY() + 500, fab.getY());
		// Showing: the FAB becomes visible at start. After 500 ms canHideFab reopens, and so does
		// canShowFabMenu, so the menu can open once the FAB is back.
		showingFab.setFillAfter(true);
		showingFab.setDuration(500);
		showingFab.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				canShowFab = false;
				canHideFab = false;
				fab.setVisibility(View.VISIBLE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						canHideFab = true;
						canShowFabMenu = true;
					}
				}, showingFab.getDuration());
			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		// Hiding Fab Menu
		hidingFabMenu = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// Closing the menu blocks both menu actions, then re-enables only opening after the 500 ms
		// duration.
		hidingFabMenu.setFillAfter(true);
		hidingFabMenu.setDuration(500);
		hidingFabMenu.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				canShowFabMenu = false;
				canHideFabMenu = false;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						canShowFabMenu = true;
					}
				}, hidingFabMenu.getDuration());
			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		// Showing Fab Menu
		showingFabMenu = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// Opening the menu blocks both menu actions, then re-enables only closing after the 500 ms
		// duration.
		showingFabMenu.setFillAfter(true);
		showingFabMenu.setDuration(500);
		showingFabMenu.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				canShowFabMenu = false;
				canHideFabMenu = false;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						canHideFabMenu = true;
					}
				}, showingFabMenu.getDuration());
			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	/**
	 * Created in onResume. dispatchTouchEvent uses it without a null check, so it relies on
	 * onResume having run.
	 */
	private GestureDetector mGesture;

	@Override
	public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
		// Every touch still goes to the views through super. The returned value is the detector's
		// result, not the view hierarchy's.
		super.dispatchTouchEvent(ev);
		return mGesture.onTouchEvent(ev);
	}

	/**
	 * Only scrolls are acted on. Down and fling return false, leaving those events to the views.
	 */
	private final GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		// distanceY is the previous minus the current y. A finger moving up more than 25 px in one
		// step hides the FAB, and moving down more than 15 px shows it.
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (findViewById(R.id.fab) != null) {
				if (distanceY > 25) {
					if (canHideFab) {
						// The FAB hides only if the menu is closed or can be closed now. For
						// example, while the menu is still opening, the container is visible and
						// canHideFabMenu is false, so the FAB stays.
						if ((menuContainer.getVisibility() == View.GONE || canHideFabMenu)) {
							hideMenu();
							findViewById(R.id.fab).startAnimation(hidingFab);
						}
					}
				}

				if (distanceY < -15) {
					if (canShowFab) {
						findViewById(R.id.fab).startAnimation(showingFab);
					}
				}
			}
			// Returning false leaves the scroll unconsumed for other handlers.
			return false;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Registering again on resume makes this the current activity when the user returns to it,
		// for example after a modal screen on top finishes.
		AppController.getInstance().setCurrentActivity(this);
		// A new detector is built on every resume; it feeds scrolls to mOnGesture.
		mGesture = new GestureDetector(this, mOnGesture);

	}

	@Override
	protected void onPause() {
		// Unregisters only if this activity is still current, releases download locks and hides
		// any help overlay and download dialogs. The no-argument hide passes true, so the
		// spinner's request is not spared.
		clearReferences();
		AppController.getInstance().disengageDownloadLocks();
		if (helpOverlay != null && helpOverlay.isShowing()) {
			helpOverlay.hide();
		}
		hideDownloadingDialog();
		hideFileDownloadingDialog();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
        // Unregisters from the presenter's data source before the folder cleanup below.
        presenter.unregisterDao();
		clearReferences();

		// Deletes each direct entry of the temporary folder. The favourite-data folder sits inside
		// it, and File.delete refuses a non-empty directory, so saved favourite data survives and
		// is only logged.
		final String fileLocation = getTempFileLocation();

		if (fileLocation != null) {
			final File dir = new File(fileLocation);

			String[] children = dir.list();
			if (children != null) {
				for (String child : children) {
					if (!(new File(dir, child).delete())) {
						Log.d("ICON", "Unable to delete " + child);
					}
				}

			}
		}

		super.onDestroy();
	}

	/**
	 * The equality check keeps a newer activity registered. For example, when a finished screen is
	 * destroyed after the next screen's afterLayoutSet has registered itself, the registration is
	 * left alone.
	 */
	private void clearReferences() {
		AppCompatActivity currActivity = AppController.getInstance().getCurrentActivity();
		if (currActivity != null && currActivity.equals(this)) {
			AppController.getInstance().setCurrentActivity(null);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncing after onPostCreate lets the toggle's indicator reflect a drawer state restored
		// from the saved instance.
		if (drawerToggle != null && mDrawerLayout != null) {
			drawerToggle.syncState();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (drawerToggle != null && mDrawerLayout != null) {
			drawerToggle.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// The presenter saves its state and unregisters before the bundle is written. The spinner
		// is hidden with cancelNet true.
		presenter.saveState();
	    presenter.unregisterDao();
        hideDownloadingDialog();
		super.onSaveInstanceState(savedInstanceState);
	}

    @Override
	public void onBackPressed() {
		// Back first closes an open drawer, left before right, and stops there. Only with both
		// drawers closed does it leave the screen.
		if (mDrawerLayout != null) {
			if (leftNavView != null) {
				if (mDrawerLayout.isDrawerOpen(leftNavView)) {
					mDrawerLayout.closeDrawer(leftNavView);
					return;
				}
			}

			if (rightNavList != null) {
				if (mDrawerLayout.isDrawerOpen(rightNavList)) {
					mDrawerLayout.closeDrawer(rightNavList);
					return;
				}
			}
		}
		if (isModal) {
			finish();
			overridePendingTransition(R.anim.modal_close_enter_anim, R.anim.modal_close_exit_anim);
		} else {
			// A non-modal screen is the only activity left after doANavigate, so back asks before
			// exiting. Exit also kills NetworkCalls.
			new AlertDialog.Builder(this).setTitle("Are you sure?").setMessage("Are you sure you want to exit the app?").setCancelable(true)
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton("Exit", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
							NetworkCalls.getInstance().kill();
							overridePendingTransition(R.anim.modal_close_enter_anim, R.anim.modal_close_exit_anim);
						}
					}).show();
		}
	}

	/**
	 * Clears offline mode before starting the login screen, so that screen's setup reads online
	 * mode; this screen is then finished.
	 */
	private void attemptToGoOnline() {
		Intent i = new Intent(this, LoginActivityImpl.class);
		AppController.getInstance().setOfflineMode(false);
		doANavigate(i, false);
	}

	@Override
	public void showDownloadingDialog(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Dismissing the previous spinner with cancelNet false replaces it without
				// cancelling the network work behind it.
				ActivityViewImpl.this.hideDownloadingDialog(false);
				final String content;
				// A null message shows "Loading". A new instance carries the text in its "message"
				// argument.
				if (message == null) {
					content = "Loading";
				} else {
					content = message;
				}
				downloadingDialog = new LoadingSpinnerDialog();
				Bundle args = new Bundle();
				args.putString("message", content);
				downloadingDialog.setArguments(args);
				downloadingDialog.show(getSupportFragmentManager(), "loading_spinner");
			}
		});

	}

	@Override
	public void hideDownloadingDialog(final boolean cancelNet) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Not cancelling also holds for a dismissal already under way (its onDismiss comes
				// later). Only a visible spinner is dismissed, and download locks are released only
				// then.
				if (downloadingDialog != null) {
					if (!cancelNet) {
						downloadingDialog.dontCancel();
					}
					if (downloadingDialog.isVisible()) {
						downloadingDialog.dismiss();
						AppController.getInstance().disengageDownloadLocks();
					}
				}
			}
		});
	}

	/**
	 * The no-argument form passes cancelNet true.
	 */
	@Override
	public void hideDownloadingDialog() {
		hideDownloadingDialog(true);
	}

	@Override
	public void showFileDownloadDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Shows a fresh dialog only when none is visible, so repeated calls do not stack
				// dialogs.
				if (!fileDownloadDialog.isVisible()) {
					fileDownloadDialog = new FileDownloadDialog();
					fileDownloadDialog.show(getSupportFragmentManager(), "file_download_manager");
				}
			}
		});

	}

	@Override
	public void hideFileDownloadingDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Download locks are released only when a visible dialog was actually dismissed.
				if (fileDownloadDialog.isVisible()) {
					fileDownloadDialog.dismiss();
					AppController.getInstance().disengageDownloadLocks();
				}
			}
		});
	}

	@Override
	public Object getHeadlessData() {
		// Data is stored only in a HeadlessFragmentImpl. If a different HeadlessFragment type was
		// attached, the getters return null and the setters do nothing.
		if (fragManager.findFragmentByTag("headless_frag") != null && HeadlessFragmentImpl.class.isInstance(fragManager.findFragmentByTag("headless_frag"))) {
			return ((HeadlessFragmentImpl) fragManager.findFragmentByTag("headless_frag")).getData();
		}
		return null;
	}

	@Override
	public void setHeadlessData(Object data) {
		if (fragManager.findFragmentByTag("headless_frag") != null && HeadlessFragmentImpl.class.isInstance(fragManager.findFragmentByTag("headless_frag"))) {
			((HeadlessFragmentImpl) fragManager.findFragmentByTag("headless_frag")).setData(data);
		}
	}

	@Override
	public String getHeadlessUrl() {
		if (fragManager.findFragmentByTag("headless_frag") != null && HeadlessFragmentImpl.class.isInstance(fragManager.findFragmentByTag("headless_frag"))) {
			return ((HeadlessFragmentImpl) fragManager.findFragmentByTag("headless_frag")).getUrl();
		}
		return null;
	}

	@Override
	public void setHeadlessUrl(String url) {
		if (fragManager.findFragmentByTag("headless_frag") != null && HeadlessFragmentImpl.class.isInstance(fragManager.findFragmentByTag("headless_frag"))) {
			((HeadlessFragmentImpl) fragManager.findFragmentByTag("headless_frag")).setUrl(url);
		}
	}

	@Override
	public void setActivityTitle(final String title) {
		// The runnable is queued on whichever activity AppController holds as current, but it sets
		// this activity's title.
		AppController.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ActivityViewImpl.this.setTitle(title);
			}
		});

	}

	@Override
	public String getActivityTitle() {
		return getTitle().toString();
	}

	@Override
	public BasePresenter getPresenter() {
		return presenter;
	}

	/**
	 * Must follow startActivity or finish directly, because overridePendingTransition applies to
	 * the transition just requested.
	 */
	private void overrideNavigationAnimation(boolean isModal) {
		if (!isModal) {
			overridePendingTransition(R.anim.nonmodal_open_enter_anim, R.anim.nonmodal_open_exit_anim);
		} else {
			overridePendingTransition(R.anim.modal_open_enter_anim, R.anim.modal_open_exit_anim);
		}
	}

	/**
	 * Marks the target as modal or not through the "modal" extra. A modal target opens over this
	 * screen, so back returns here. A non-modal target finishes this screen, leaving it out of the
	 * back stack.
	 */
	protected void doANavigate(Intent i, boolean isModal) {
		i.putExtra("modal", isModal);
		startActivity(i);
		overrideNavigationAnimation(isModal);
		if (!isModal)
			finish();
	}

    /*  *****************************************************************************
     *  Navigation calls                                                            *
     *  *****************************************************************************
     */
    @Override
    public void refresh(){};

	@Override
	public void navigateHome() {
		// Like most navigate methods, this switches to the UI thread, hides the spinner and starts
		// the target through doANavigate. Home also gets the home url in its "url" extra.
		final ActivityViewImpl ctx = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideDownloadingDialog();
				Intent i = new Intent(ctx, HomeActivityImpl.class);
				i.putExtra("url", StringManager.url_home);
				doANavigate(i, false);
			}
		});

	}

	@Override
	public void navigateFavourites() {
		final ActivityViewImpl ctx = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideDownloadingDialog();
				Intent i = new Intent(ctx, FavouritesActivityImpl.class);
				doANavigate(i, false);
			}
		});

	}

	@Override
	public void navigateOfflineMode() {
		// Sets offline mode before the favourites screen starts, so that screen and its menu set
		// themselves up offline. Unlike most navigate methods, it neither switches threads nor
		// hides the spinner.
		AppController.getInstance().setOfflineMode(true);
		Intent i = new Intent(this, FavouritesActivityImpl.class);
		doANavigate(i, false);
	}

	@Override
	public void navigateLogout() {
		final ActivityViewImpl ctx = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideDownloadingDialog();
					// Stores "keepsignedin" as the string "false" in SecurePreferences and kills
					// network calls before the login screen replaces this one.
					final SecurePreferences prefs = new SecurePreferences(ctx);
					prefs.put("keepsignedin", "false");
					final Intent i = new Intent(ctx, LoginActivityImpl.class);
					NetworkCalls.getInstance().kill();
					doANavigate(i, false);
			}
		});

	}

	@Override
	public void navigateContactDetails() {
		final ActivityViewImpl ctx = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideDownloadingDialog();
				Intent i = new Intent(ctx, ContactDetailsActivityImpl.class);
				// Contact details always open modally over the current screen.
				doANavigate(i, true);
			}
		});

	}

	@Override
	public void navigateDatasheet(final boolean modally, final boolean withSingleNav, final boolean animated) {
		final ActivityViewImpl ctx = this;
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideDownloadingDialog();
                final Intent i = new Intent(ctx, DatasheetActivityImpl.class);
                i.putExtra("modal", modally);
                i.putExtra("isSingle", withSingleNav);
                startActivity(i);
                if (animated) {
                    if (!modally)
                        finish();
                    overrideNavigationAnimation(modally);
                } else {
                    overridePendingTransition(0, 0);
                    if (!modally) {
                        finish();
                    }
                }
            }
        });
	}

	@Override
	public void navigateRoomSearch() {
		final ActivityViewImpl ctx = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideDownloadingDialog();
				Intent i = new Intent(ctx, RoomSearchActivityImpl.class);
				doANavigate(i, false);
			}
		});

	}

	@Override
	public void navigateStdSearch() {
		final ActivityViewImpl ctx = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideDownloadingDialog();
				Intent i = new Intent(ctx, StandardsSearchActivityImpl.class);
				doANavigate(i, false);
			}
		});

	}

	@Override
	public void navigateProjectSearch(final int type) {
		final ActivityViewImpl ctx = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideDownloadingDialog();
				Intent i = new Intent(ctx, ProjectSearchActivityImpl.class);
				// The type is passed unchanged in the "type" extra.
				i.putExtra("type", type);
				doANavigate(i, false);
			}
		});

	}

	@Override
	public void navigateSurveySearch() {
		final ActivityViewImpl ctx = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideDownloadingDialog();
				Intent i = new Intent(ctx, SurveySearchActivityImpl.class);
				doANavigate(i, false);
			}
		});

	}

	@Override
	public void navigateProject(final boolean isModal, final int folderId, final boolean docTab) {
		final ActivityViewImpl ctx = this;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideDownloadingDialog();
				Intent i = new Intent(ctx, ProjectActivityImpl.class);
				// A folderId of -1 means no folder. For example, 12 sets loadFolder true and
				// loadFolderId 12. docTab is always passed.
				if (folderId != -1) {
					i.putExtra("loadFolder", true);
					i.putExtra("loadFolderId", folderId);
				}
				i.putExtra("docTab", docTab);
				doANavigate(i, isModal);
			}
		});

	}

	@Override
	public void navigateAddressBook(final boolean isModal) {
		final ActivityViewImpl ctx = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideDownloadingDialog();
				Intent i = new Intent(ctx, AddressbookActivityImpl.class);
				doANavigate(i, isModal);
			}
		});

	}

	@Override
	public void navigateMail() {
		final ActivityViewImpl ctx = this;
		// Mail and tasks queue their runnable on AppController's current activity rather than on
		// this one, though the intent is built from this activity.
		AppController.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideDownloadingDialog();
				Intent i = new Intent(ctx, MailActivityImpl.class);
				doANavigate(i, false);
			}
		});

	}

	@Override
	public void navigateTasks() {
		final ActivityViewImpl ctx = this;
		AppController.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideDownloadingDialog();
				Intent i = new Intent(ctx, TasksActivityImpl.class);
				doANavigate(i, false);

			}
		});

	}

	@Override
	public void navigateProjectDocSearch(final int pTypeId) {
		final ActivityViewImpl ctx = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideDownloadingDialog();
				Intent i = new Intent(ctx, ProjectDocsSearchActivityImpl.class);
				// The project type id travels in the "pTypeId" extra.
				i.putExtra("pTypeId", pTypeId);
				doANavigate(i, false);
			}
		});

	}

	@Override
	public void navigateFileDetails() {
		final ActivityViewImpl ctx = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideDownloadingDialog();
				Intent i = new Intent(ctx, FileDetailsActivityImpl.class);
				// File details always open modally.
				doANavigate(i, true);
			}
		});

	}

	/*  *****************************************************************************
     *  View Logic                                                                  *
     *  *****************************************************************************
     */
	@Override
	public void hideKeyboard() {
		// Without a focused view there is no window token to hide the keyboard from, so nothing is
		// done. HIDE_NOT_ALWAYS leaves a keyboard that was opened explicitly.
		if (getCurrentFocus() != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public boolean isLandscape() {
		int orientation = this.getResources().getConfiguration().orientation;
		// Any orientation other than portrait, including undefined, counts as landscape.
		return orientation != Configuration.ORIENTATION_PORTRAIT;
	}

	@Override
	public void showRetrySnack() {
		final ActivityViewImpl ctx = this;
		AppController.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The snack attaches to R.id.clayout when the layout has one, otherwise to the
				// drawer layout.
				View root = findViewById(R.id.clayout);
				if (root == null) {
					root = findViewById(R.id.drawer_layout);
				}
				// RETRY shows a "Retrying" spinner and asks the presenter to resend. Any other
				// dismissal, such as timing out or being swiped away, kills the pending retry.
				Snackbar s = Snackbar.make(root, "Your connection timed out.", Snackbar.LENGTH_LONG).setAction("RETRY", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityViewImpl.this.showDownloadingDialog("Retrying");
						presenter.sendRetryDao();
					}
				}).setActionTextColor(Color.WHITE).setCallback(new Snackbar.Callback() {
					@Override
					public void onDismissed(Snackbar snackbar, int event) {
						if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
							presenter.killRetryDao();
						}
					}
				});
				ViewGroup group = (ViewGroup) s.getView();
				group.setBackgroundColor(ContextCompat.getColor(ctx, R.color.tabbar));
				s.show();
			}

		});

	}

	@Override
	public void showSnack(final String message) {
		final ActivityViewImpl ctx = this;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Uses the same root fallback and tab-bar background colour as the retry snack,
				// but with no action.
				View root = findViewById(R.id.clayout);
				if (root == null) {
					root = findViewById(R.id.drawer_layout);
				}
				Snackbar s = Snackbar.make(root, message, Snackbar.LENGTH_LONG);
				ViewGroup group = (ViewGroup) s.getView();
				group.setBackgroundColor(ContextCompat.getColor(ctx, R.color.tabbar));
				s.show();
			}

		});

	}

	@Override
	public void showNoConnectionDialog() {
		final ActivityViewImpl ctx = this;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Settings opens the Wi-Fi settings screen. Offline Mode hands over to the
				// presenter. Cancel has no listener, so it only closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setCancelable(true).setMessage("Your device is not currently connected, would you like to enter offline mode or check network settings?")
						.setTitle("No Connection").setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						ActivityViewImpl.this.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
					}
				}).setNeutralButton("Offline Mode", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						presenter.startOfflineMode();
					}
				}).setNegativeButton("Cancel", null);
				builder.show();
			}
		});

	}

	@Override
	public void showHelp(String description) {
		// Shows the description in a borderless, transparent, cancelable overlay. This dialog is
		// not stored in helpOverlay, so onPause leaves it showing.
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(true);
		RelativeLayout content = (RelativeLayout) View.inflate(ActivityViewImpl.this, R.layout.coach_generic_description_only, null);
		((TextView) content.findViewById(R.id.text1)).setText(description);
		dialog.setContentView(content);
		dialog.show();
	}

	@Override
	public void showHelp(int content) {
		// The int is a layout resource id given to setContentView. Each call replaces the stored
		// reference, so only the latest overlay is hidden on pause.
		helpOverlay = new Dialog(this);
		helpOverlay.requestWindowFeature(Window.FEATURE_NO_TITLE);
		helpOverlay.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		helpOverlay.setCancelable(true);
		helpOverlay.setContentView(content);
		helpOverlay.show();
	}

	@Override
	public void showMenu() {
		// Clearing the flag at once blocks a second call before the animation's start listener
		// runs. The favourite icon is refreshed on each opening to match the presenter's current
		// url.
		if (canShowFabMenu) {
			canShowFabMenu = false;
			final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.menu_fav);
			if (fab != null) {
				final String url = presenter.getUrl();
				if (FavouritesController.getInstance().isFav(url)) {
					fab.setImageResource(R.drawable.ic_action_rating_important);
				} else {
					fab.setImageResource(R.drawable.ic_action_rating_not_important);
				}
			}
			menuContainer.setVisibility(View.VISIBLE);
			findViewById(R.id.fab).startAnimation(showingFabMenu);
		}
	}

	@Override
	public void hideMenu() {
		// Closes the menu only when the open animation has finished; otherwise the call is
		// ignored.
		if (canHideFabMenu) {
			canHideFabMenu = false;
			menuContainer.setVisibility(View.GONE);
			findViewById(R.id.fab).startAnimation(hidingFabMenu);
		}
	}

    /*  *****************************************************************************
     *  Dialogs                                                                     *
     *  *****************************************************************************
     */

	@Override
	public void showHelp() {

	}

	@Override
	public void showFeedback() {
		// Feedback opens modally with the presenter's screen description. The url extra is added
		// only when the presenter has one.
		Intent i = new Intent(this, FeedbackActivityImpl.class);
		i.putExtra("screenDesc", presenter.getScreenDesc());
		if (presenter.getUrl() != null) {
			i.putExtra("url", presenter.getUrl());
		}
		doANavigate(i, true);
	}

	@Override
	public void showAddFav(String url, String display, int type, String data) {
		// Url, type and display name go in the dialog's arguments; the offline data is handed over
		// through setData.
		Bundle b = new Bundle();
		b.putString("url", url);
		b.putInt("type", type);
		b.putString("display", display);
		AddFavouriteDialog dialog = new AddFavouriteDialog();
		dialog.setArguments(b);
		dialog.setData(data);
		dialog.show(getSupportFragmentManager(), "add_fav_dialog");

	}

	@Override
	public void showEditTextDialog(String title, String textBoxValue, final TextEntryDialogListener callback, final int code) {
		// A blank or whitespace-only entry shows "Nothing entered." and keeps the dialog open.
		// Otherwise the trimmed text goes to the callback with the caller's code, so "  Site A "
		// arrives as "Site A", and the dialog closes.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LinearLayout content = (LinearLayout) View.inflate(this, R.layout.dialog_single_edit_text, null);
		builder.setView(content);
		final AlertDialog dialog = builder.create();

		final EditText et = ((EditText) content.findViewById(R.id.editText));
		et.setText(textBoxValue);
		((TextView) content.findViewById(R.id.title)).setText(title);
		((TextView) content.findViewById(R.id.cancel)).setText("CANCEL");
		content.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		((TextView) content.findViewById(R.id.select)).setText("SAVE");
		content.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (et.getText().toString().trim().isEmpty()) {
					showSnack("Nothing entered.");
				} else {
					callback.textSelected(et.getText().toString().trim(), code);
					dialog.dismiss();
				}
			}
		});
		dialog.show();

	}

	@Override
	public void showTextOnlyDialog(String title, String message, String buttonText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LinearLayout content = (LinearLayout) View.inflate(this, R.layout.dialog_single_text_view, null);
		builder.setView(content);
		// Newlines become <br> before Html.fromHtml, so the message is read as HTML with its line
		// breaks kept: "a\nb" shows on two lines.
		final AlertDialog dialog = builder.create();

		((TextView) content.findViewById(R.id.textView)).setText(Html.fromHtml(message.replace("\n", "<br>")));
		((TextView) content.findViewById(R.id.title)).setText(title);
		// With the cancel button hidden, the single button only closes the dialog.
		content.findViewById(R.id.cancel).setVisibility(View.GONE);

		((TextView) content.findViewById(R.id.select)).setText(buttonText);
		content.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	@Override
	public void showConfirmationDialog(String title, String message, String negButtonText, String posButtonText, final ConfirmationDialogListener callback,
			final int code) {
		// The message is set as plain text here, not HTML. Only the positive button reaches the
		// callback, and it calls back before closing; the negative button just closes.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LinearLayout content = (LinearLayout) View.inflate(this, R.layout.dialog_single_text_view, null);
		builder.setView(content);
		final AlertDialog dialog = builder.create();

		((TextView) content.findViewById(R.id.textView)).setText(message);
		((TextView) content.findViewById(R.id.title)).setText(title);
		((TextView) content.findViewById(R.id.cancel)).setText(negButtonText);
		content.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		((TextView) content.findViewById(R.id.select)).setText(posButtonText);
		content.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.confirmed(code);
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/*  *****************************************************************************
     *  Intent Processes                                                            *
     *  *****************************************************************************
     */
	@Override
	public void sendEmail(final String subject, final String body, final String[] toList, final String[] ccList) {
		// A mailto uri with no address limits the match to email apps; recipients travel in the
		// extras. A non-null body is parsed as HTML.
		Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
		if (subject != null)
			i.putExtra(Intent.EXTRA_SUBJECT, subject);
		if (body != null) {
			Spanned text = Html.fromHtml(body);
			i.putExtra(Intent.EXTRA_TEXT, text);
		}
		if (toList != null)
			i.putExtra(Intent.EXTRA_EMAIL, toList);
		if (ccList != null)
			i.putExtra(Intent.EXTRA_CC, ccList);
		Intent chooser = Intent.createChooser(i, "Send mail...");
        // The check queries the plain intent, not the chooser. A chooser intent always resolves,
        // so it would hide the case of no email app.
        if (getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
			showSnack("No email clients have been found.");
		} else {
			startActivity(chooser);
		}
	}


    /*  *****************************************************************************
     *  Preference operations                                                       *
     *  *****************************************************************************
     */
    private SharedPreferences getIconSharedPref(String fileName) {
        // Each fileName is a separate private preference file. The put methods write with apply,
        // which saves in the background.
        return getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    @Override
    public int getIntFromPref(String fileName, String key, int defaultVal) {
        return getIconSharedPref(fileName).getInt(key, defaultVal);
    }

    @Override
    public String getStringFromPref(String fileName, String key, String defaultVal) {
        return getIconSharedPref(fileName).getString(key, defaultVal);
    }

    @Override
    public boolean getBooleanFromPref(String fileName, String key, boolean defaultVal) {
        return getIconSharedPref(fileName).getBoolean(key, defaultVal);
    }

    @Override
    public void putStringToPref(String fileName, String key, String value) {
        SharedPreferences.Editor prefs = getIconSharedPref(fileName).edit();
        prefs.putString(key, value);
        prefs.apply();
    }

    @Override
    public void putIntToPref(String fileName, String key, int value) {
        SharedPreferences.Editor prefs = getIconSharedPref(fileName).edit();
        prefs.putInt(key, value);
        prefs.apply();
    }

    @Override
    public void putBooleanToPref(String fileName, String key, boolean value) {
        SharedPreferences.Editor prefs = getIconSharedPref(fileName).edit();
        prefs.putBoolean(key, value);
        prefs.apply();
    }

    @Override
    public void clearPref(String fileName) {
        // Scans the app's shared_prefs folder and clears the named file if any file name contains
        // fileName. For example, "user" also matches "user_settings.xml", and then the "user" file
        // is cleared.
        String prefFile = getFilesDir().getParent() + "/shared_prefs/";
        String[] files = new File(prefFile).list();
        // No preference files have been written yet
        if (files == null) {
            return;
        }
        for (String file : files) {
            if (file.contains(fileName)) {
                getIconSharedPref(fileName).edit().clear().apply();
                break;
            }
        }
    }

	/*  *****************************************************************************
     *  File Processes                                                              *
     *  *****************************************************************************
     */
	@Override
	public boolean isModal() {
		return isModal;
	}

	@Override
	public void setOpeningFile(boolean isOpeningFile) {
		this.isOpeningFile = isOpeningFile;
	}

	@Override
	public String getTempFileLocation() {
		try {
			// Creates the folder on first use and returns the path with a trailing slash. On the
			// caught errors it shows a snack and returns an empty string instead.
			File iconSystemFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Documents/ICON/");
			if (!iconSystemFolder.exists()) {
				iconSystemFolder.mkdirs();
			}
			return iconSystemFolder.getAbsolutePath() + "/";
		} catch (NullPointerException | NoSuchFieldError e) {
			e.getMessage();
			showSnack("Unable to save files as IconSystem cannot access external storage.");
		}
		return "";
	}

	@Override
	public String getPersistentFileLocation() {
		// App-private internal storage; unlike the two external paths, this one has no trailing
		// slash.
		return getFilesDir().getAbsolutePath();
	}

	@Override
	public String getFavFileLocation() {
		try {
			// Subfolder of the temporary folder, created on demand, returned with a trailing
			// slash, and an empty string on the same errors.
			File iconSystemFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Documents/ICON/FavouriteData/");
			if (!iconSystemFolder.exists()) {
				iconSystemFolder.mkdirs();
			}
			return iconSystemFolder.getAbsolutePath() + "/";
		} catch (NullPointerException | NoSuchFieldError e) {
			e.getMessage();
			showSnack("Unable to save files as IconSystem cannot access external storage.");
		}
		return "";
	}

    @Override
    public void engageDownloadLocks() {
        // Pure delegation; release happens in the hide, complete, failure and pause paths.
        AppController.getInstance().engageDownloadLocks();
    }

	@Override
	public void openFile(final String url) {
		// Both download dialogs are dismissed first, so the viewer opens without a spinner over
		// it.
		ActivityViewImpl.this.hideDownloadingDialog();
		ActivityViewImpl.this.hideFileDownloadingDialog();
		final File file = new File(url);
		final Uri uri = Uri.fromFile(file);
		final Intent i = new Intent(Intent.ACTION_VIEW);

		final String[] extension = file.toString().split("\\.");
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension[extension.length - 1]);
		if (mimeType == null)
			mimeType = "*/*";

		i.setDataAndType(uri, mimeType);
		// The handler check uses the application's base context, while the viewer is started from
		// AppController's current activity.
		if (AppController.getInstance().getBaseContext().getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
			showSnack("No installed apps able to open this file.");
		} else {
			AppController.getInstance().getCurrentActivity().startActivity(i);
		}
	}

	@Override
	public void openUrl(final String url) {
		// Opens the link in a browser only after the user chooses CONTINUE; STAY HERE just closes
		// the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LinearLayout content = (LinearLayout) View.inflate(this, R.layout.dialog_single_text_view, null);
		builder.setView(content);
		final AlertDialog dialog = builder.create();

		((TextView) content.findViewById(R.id.textView)).setText("This link will open in a web browser app, would you like to continue?");
		((TextView) content.findViewById(R.id.title)).setText("Leaving IconSystem");
		((TextView) content.findViewById(R.id.cancel)).setText("STAY HERE");
		content.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		((TextView) content.findViewById(R.id.select)).setText("CONTINUE");
		content.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	@Override
	public void openAddress(final String address) {
		// Using coordinates 0,0 with a q parameter makes the map app search for the address text.
		// The text is encoded, except for the "+" that some callers put in place of spaces.
		String uri = "geo:0,0?q=" + Uri.encode(address, "+");
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// Both the lookup and the launch go through AppController's current activity rather than
		// this one.
		if (AppController.getInstance().getCurrentActivity().getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
			showSnack("You do not have any map applications installed.");
		} else {
			AppController.getInstance().getCurrentActivity().startActivity(i);
		}
	}

	@Override
	public void openDialler(String number) {
		// An installed app that handles the dial intent is taken as the sign that the device can dial.
		Intent i = new Intent(Intent.ACTION_DIAL);
		i.setData(Uri.parse("tel:" + number));
		if (!getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
			startActivity(i);
		} else {
			showSnack("No dialler detected.");
		}
	}

	@Override
	public void closeLeftDrawer() {
		// Does nothing when the layout has no drawer or no left nav view.
		if (mDrawerLayout != null) {
			if (leftNavView != null) {
				mDrawerLayout.closeDrawer(leftNavView);
			}
		}
	}

	@Override
	public void progressMade(final long bytesDownloaded) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Progress is applied only while the file dialog is visible; updates arriving
				// before it is shown are dropped.
				if (fileDownloadDialog.isVisible()) {
					fileDownloadDialog.setProgress(bytesDownloaded);
				}
			}
		});
	}

	@Override
	public void downloadComplete(final String fileLocation) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Both dialogs close and locks are released before the branch. isOpeningFile, set
				// earlier through setOpeningFile, chooses between opening the saved file and a
				// completion snack.
				ActivityViewImpl.this.hideDownloadingDialog();
				ActivityViewImpl.this.hideFileDownloadingDialog();
				AppController.getInstance().disengageDownloadLocks();
				if (isOpeningFile) {
					openFile(fileLocation);
				} else {
					showSnack("Document download complete.");
				}
			}
		});
	}

	@Override
	public void downloadFailed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Locks are released and both dialogs closed before the failure snack is shown.
				AppController.getInstance().disengageDownloadLocks();
				ActivityViewImpl.this.hideDownloadingDialog();
				ActivityViewImpl.this.hideFileDownloadingDialog();
				showSnack("Document failed to download.");
			}
		});

	}

	@Override
	public void setDialogData(final String filename, final long totalBytes) {
		// The spinner is dismissed with cancelNet false, so the download it was waiting on
		// continues under the progress dialog.
		hideDownloadingDialog(false);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A visible dialog is updated in place; otherwise a new one is shown with
				// "fileName" and "totalBytes" arguments.
				if (fileDownloadDialog.isVisible()) {
					fileDownloadDialog.setupDialogWithData(totalBytes, filename);
				} else {
					Bundle args = new Bundle();
					args.putString("fileName", filename);
					args.putLong("totalBytes", totalBytes);
					fileDownloadDialog = new FileDownloadDialog();
					fileDownloadDialog.setArguments(args);
					fileDownloadDialog.show(getSupportFragmentManager(), "file_download_dialog");
				}
			}
		});
	}

	@Override
	public int getNumColumnsForCellSize(int defaultCellSize) {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float density = getResources().getDisplayMetrics().density;
		// Pixels divided by density give the width in dp, which is then divided by the cell size
		// and rounded. For example, 1080 px at density 3 is 360 dp; with 100 dp cells, 3.6 rounds
		// to 4. A cell size of 0 gives Infinity, which rounds to Integer.MAX_VALUE.
		return Math.round(outMetrics.widthPixels / density / defaultCellSize);
	}

	@Override
	public boolean isOfflineMode() {
		// Offline state lives in AppController, so every screen sees the same value.
		return AppController.getInstance().isOfflineMode();
	}

    @Override
    public void startOfflineDataDownload(String folderPath, String favName, int type, boolean primaryInclude, boolean secondaryInclude) {
    	// Hands the whole download to the service through intent extras and returns at once;
    	// progress is not reported through this activity.
    	Intent offlineFavService = new Intent(this, OfflineFavouriteDownloadServiceImpl.class);
		offlineFavService.putExtra("filePath", folderPath);
		offlineFavService.putExtra("favouriteName", favName);
		offlineFavService.putExtra("type", type);
		offlineFavService.putExtra("primaryInclude", primaryInclude);
		offlineFavService.putExtra("secondaryInclude", secondaryInclude);
		startService(offlineFavService);
    }
}
