/*
 * Drives the cross-promotion header of MainActivity. setupViews finds the toolbar, app bar,
 * collapsing layout and grid RecyclerView, sizes the header for online or offline use, then calls
 * loadApps. loadApps fetches the app list through ApiClient and caches it as JSON in
 * SharedPreferences. It then drops this app's own package with removeOwnApp and shows the rest in
 * a three-column grid whose items open a store link. A failed request switches the header to the
 * same full-screen, non-draggable layout as the offline branch. The context must be a
 * MainActivity, since every view lookup and several helpers cast it.
 */
package app.lanvitec;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppInfo;
import app.ads.AppListAdapter;
import app.api.ApiClient;
import app.model.AppListResponse;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.dravato.photosketchmaker.MainActivity;
import com.dravato.photosketchmaker.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class LanviTecController {

    /**************************************
     * VARIABLES START
     ************************************/
    public RecyclerView recyclerView;
    public AppBarLayout appBarLayout;
    public RecyclerView.LayoutManager layoutManager;


    public CollapsingToolbarLayout collapsingLayout;
    public View toolbarView;

    public Context context;

    /**
     * Assigned from the response in loadApps and filtered in place by removeOwnApp. The click
     * listener indexes this same list, so its positions match the filtered entries.
     */
    public List<AppInfo> apps;

    /**************************************
     * VARIABLES END
     ************************************/
    public LanviTecController(Context context){
        this.context = context;
    }
    /**
     * The four findViewById calls assume MainActivity has already set its content view. The layout
     * manager is built before loadApps so that the response callback can attach it.
     */
    public void setupViews() {
        DisplayMetrics displayMetrics = new DisplayMetrics();

        toolbarView = ((MainActivity)context).findViewById(R.id.toolbarView);
        appBarLayout = ((MainActivity)context).findViewById(R.id.appBarLayout);
        recyclerView = ((MainActivity)context).findViewById(R.id.recycler_view_crosspromtion);
        collapsingLayout = ((MainActivity)context).findViewById(R.id.collapsingLayout);

        if (!((MainActivity)context).isNetworkAvailable()) {

            recyclerView.setVisibility(View.GONE);
            collapsingLayout.setBackgroundResource(R.drawable.background);
            ViewGroup.LayoutParams params = collapsingLayout.getLayoutParams();
            // Offline, the header takes the full screen height and dragging is disabled, so the
            // app bar cannot be collapsed by dragging it.
            params.height = context.getResources().getDisplayMetrics().heightPixels;
            collapsingLayout.setLayoutParams(params);
            collapsingLayout.setTitleEnabled(false);
            toolbarView.setVisibility(View.GONE);

            CoordinatorLayout.LayoutParams appBarParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            appBarParams.setBehavior(new AppBarLayout.Behavior() {});
            ((AppBarLayout.Behavior) appBarParams.getBehavior()).setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(AppBarLayout appBarLayout) {
                    return false;
                }
            });
        } else {
            recyclerView.setVisibility(View.VISIBLE);


            ViewGroup.LayoutParams params = collapsingLayout.getLayoutParams();
            // Online, the header height is the screen height divided by 1.7, truncated: 1920
            // pixels gives 1129.
            params.height = (int) (context.getResources().getDisplayMetrics().heightPixels / 1.7f);
            collapsingLayout.setLayoutParams(params);
            collapsingLayout.setBackgroundResource(R.drawable.half);
            collapsingLayout.setCollapsedTitleGravity(Gravity.CENTER);
            toolbarView.setVisibility(View.VISIBLE);

            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                public boolean expanded = true;
                public int totalScrollRange = -1;

                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                    // The scroll range is read once, on the first offset event, and reused
                    // afterwards.
                    if (totalScrollRange == -1) {
                        totalScrollRange = appBarLayout.getTotalScrollRange();
                    }
                    // The offset runs from 0 down to minus the scroll range, so the sum reaches 0
                    // only when fully collapsed. For a range of 600, an offset of -600 takes this
                    // branch.
                    if (totalScrollRange + offset == 0) {
                        collapsingLayout.setTitle("Try our new Apps");
                        expanded = true;
                    } else if (expanded) {
                        collapsingLayout.setTitle("Try our new Apps");
                        expanded = false;
                    }
                    // Colors and typefaces are reapplied on every offset event, using
                    // MainActivity's typeface field.
                    collapsingLayout.setExpandedTitleColor(context.getResources().getColor(R.color.white));
                    collapsingLayout.setCollapsedTitleTextColor(context.getResources().getColor(R.color.white));
                    collapsingLayout.setCollapsedTitleTypeface(((MainActivity)context).typeface);
                    collapsingLayout.setExpandedTitleTypeface(((MainActivity)context).typeface);
                }
            });
        }
        layoutManager = new GridLayoutManager(context, 3);
        loadApps();
    }

    public final void loadApps() {
        ApiClient.getInstance().getAppList().enqueue(new Callback<AppListResponse>() {
            @Override
            public void onResponse(Call<AppListResponse> call, Response<AppListResponse> response) {

                // A response that is not successful changes nothing, leaving the header as
                // setupViews arranged it.
                if (response.isSuccessful()) {
                    // The full list is cached before removeOwnApp runs, so the cache still
                    // includes this app's own entry. It is stored under key json_stringphotoapp in
                    // the private user preferences, and commit writes synchronously.
                    apps = response.body().getApps();

                    Gson gson = new Gson();
                    String json = gson.toJson(apps);

                    SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("json_stringphotoapp", json);
                    editor.commit();

                    // An exception while filtering or binding is printed and then skipped, and the
                    // click listener below is still added.
                    try {
                        removeOwnApp(apps);
                        AppListAdapter appListAdapter = new AppListAdapter(context, apps);
                        recyclerView.setAdapter(appListAdapter);
                        recyclerView.setLayoutManager(layoutManager);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    recyclerView.addOnItemTouchListener(new ItemClickListener(context, new ItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // position indexes the filtered apps list, and the package name
                            // becomes the id query parameter of the store URL.
                            String appPackage = apps.get(position).getPackageName();
                            ((MainActivity)context).openMarketLink("https://play.google.com/store/apps/details?" + "id=" + appPackage);
                        }
                    }));
                }
            }

            @Override
            public void onFailure(Call<AppListResponse> call, Throwable t) {
                // Repeats the offline layout from setupViews, so a failed request looks the same
                // as starting offline.
                recyclerView.setVisibility(View.GONE);
                collapsingLayout.setBackgroundResource(R.drawable.background);
                ViewGroup.LayoutParams params = collapsingLayout.getLayoutParams();
                params.height = context.getResources().getDisplayMetrics().heightPixels;
                collapsingLayout.setLayoutParams(params);
                collapsingLayout.setTitleEnabled(false);
                toolbarView.setVisibility(View.GONE);

                CoordinatorLayout.LayoutParams appBarParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                appBarParams.setBehavior(new AppBarLayout.Behavior() {});
                ((AppBarLayout.Behavior) appBarParams.getBehavior()).setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(AppBarLayout appBarLayout) {
                        return false;
                    }
                });
            }
        });
    }

    /**
     * Removes in place every entry whose package equals this app's package, ignoring case. After a
     * removal, i-- makes the loop recheck the element that shifted into the same index. For [A,
     * own, own, B], i=1 removes the first own, steps back to 0, checks index 1 again and removes
     * the second own, leaving [A, B]. The list must be modifiable, and each entry needs a non-null
     * package name.
     */
    public final void removeOwnApp(List<AppInfo> apps) {
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).getPackageName().equalsIgnoreCase(context.getPackageName())) {
                apps.remove(i--);
            }
        }
    }
}
