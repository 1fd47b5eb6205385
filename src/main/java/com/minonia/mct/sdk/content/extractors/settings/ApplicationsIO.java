/*
 * Copies the list of installed packages into an in-memory Applications container, one Application
 * per package holding its display label, package name and version name. extract walks the
 * PackageManager's list, passes each entry to extractApp, and reports progress as a running count
 * over the list size. The collected entries are read back through getApplications. Inserting is
 * not supported and always throws.
 */
package com.minonia.mct.sdk.content.extractors.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.minonia.mct.sdk.Mct;
import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.transfer.ProgressInfo;
import com.minonia.p2p.containers.settings.Application;
import com.minonia.p2p.containers.settings.Applications;
import com.minonia.util.Log;

import java.util.List;

public class ApplicationsIO extends SettingsIO {

    public final static String ID = "applications";

    /**
     * Created once per instance and never cleared, so a second extract call appends to the entries
     * left by the first.
     */
    private final Applications applications = new Applications();

    private final PackageManager packageManager;

    public ApplicationsIO(Context context){
        super(context);

        packageManager = context.getPackageManager();

    }

    @Override
    public void extract(ContentProgress progress) {

        int count = 0;

        // Flag 0 requests no extra package details, since only the label, package name and version
        // name are read below.
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);

        for(PackageInfo packageInfo : packages){
                try {
                    extractApp(packageInfo);
                    // extractApp catches its own exceptions, so the count advances for every
                    // package, including ones that were skipped.
                    progress.progress(ID,new ProgressInfo(++count,packages.size()));
                }catch (Exception e){
                    progress.error(ID,e);
                }
        }
        // The reported total is the list size. It can be lower than the package count when labels
        // fail to load, and it includes entries from any earlier extract call.
        progress.complete(ID, applications.getApplications().size());
    }

    private void extractApp(PackageInfo packageInfo) {



        try {
            String name = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            String packageId = packageInfo.packageName;

            Application application = new Application(
                    name, packageId, packageInfo.versionName, "", "", null);

            applications.getApplications().add(application);
        } catch (Exception e) {
            Log log = Mct.getInstance().getLog();
            if (log!=null)
                log.w("ApplicationsIO", "unable extractApp(): ", e );
        }

    }

    @Override
    public void insert(ContentProgress progress) {
        throw new UnsupportedOperationException("Apps cannot be inserted (Except by the O.S)!!!");
    }

    public Applications getApplications(){
        return this.applications;
    }

    public String getId() {
        return ID;
    }


}
