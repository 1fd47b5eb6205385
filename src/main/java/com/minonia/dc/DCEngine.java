/*
 * Uploads a merged data collection to storage supplied by a subclass, one table per call to
 * addData, and records whether each table succeeded. The public upload() loads the library, then
 * the merged collection and its progress, normalizes the collection, and uploads the source half
 * and then the target half. Each half is split into tables: one object gives one XML row, and a
 * list gives one row per element, each sent with a schema built from that table's column
 * descriptors. After each table the success flag goes into that half's progress object, and the
 * whole merged progress is saved. So the overloads depend on upload() having set mergedProgress
 * first.
 */
package com.minonia.dc;

import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.containers.datacollector.Account;
import com.minonia.p2p.containers.datacollector.Application;
import com.minonia.p2p.containers.datacollector.Base;
import com.minonia.p2p.containers.datacollector.Content;
import com.minonia.p2p.containers.datacollector.DataCollection;
import com.minonia.p2p.containers.datacollector.DataCollectionProgress;
import com.minonia.p2p.containers.datacollector.DcColumnInfo;
import com.minonia.p2p.containers.datacollector.DcInterpreter;
import com.minonia.p2p.containers.datacollector.Device;
import com.minonia.p2p.containers.datacollector.Feedback;
import com.minonia.p2p.containers.datacollector.FunctionalDuration;
import com.minonia.p2p.containers.datacollector.IDataCollectionConstants;
import com.minonia.p2p.containers.datacollector.MergedCollection;
import com.minonia.p2p.containers.datacollector.MergedDataCollectionProgress;
import com.minonia.p2p.containers.datacollector.NPValue;
import com.minonia.p2p.containers.datacollector.NPValues;
import com.minonia.p2p.containers.datacollector.Networking;
import com.minonia.p2p.containers.datacollector.Page;
import com.minonia.p2p.containers.datacollector.PageInteraction;
import com.minonia.p2p.containers.datacollector.Pages;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class DCEngine implements IDataCollectionConstants{
    static final String TAG = "DCEngine";

    /**
     * Assigned only in upload() after loading, and passed to saveProgress by every overload, so
     * calling an overload directly before upload() hands the subclass whatever was stored earlier,
     * or null.
     */
    MergedDataCollectionProgress mergedProgress;

    protected final ILogging logging;

    public DCEngine(ILogging logging) {
        this.logging = logging;
    }

    /**
     * A false result skips all loading and uploading and calls loadLibraryFailed instead.
     */
    public abstract boolean loadLibrary();

    public abstract void unloadLibrary();

    public void upload(){
        if(loadLibrary()){
            MergedCollection mergedCollection = loadMergedCollection();
            logging.logInfo(TAG + " uploading merged collection");
            mergedProgress = loadProgress();
            mergedCollection.normalize();

            // Source and target each write into their own half of the merged progress, so the same
            // table name is tracked separately for each side.
            upload(mergedCollection.getSource(), mergedProgress.getSource(),false);
            upload(mergedCollection.getTarget(), mergedProgress.getTarget(),true);

            // The collection and progress are saved only after both halves are done, and the
            // library is unloaded last.
            saveMergedCollection(mergedCollection);
            saveProgress(mergedProgress);

            unloadLibrary();
        }else{
            loadLibraryFailed();
        }
    }

    void upload(DataCollection col, DataCollectionProgress progress, boolean isTarget) {
        logging.logInfo(TAG + " uploading data collection source and target ");
        logging.logInfo(TAG + "uploading " + col.toString());
        upload(col, DataCollection.columns, "MCTDataCollection", progress);
        upload(col.getAccount(), Account.columns, "MCTAccount", progress);
        upload(col.getApplication(), Application.columns, "MCTApplication", progress);
        upload(col.getDevice(), Device.columns, "MCTDevice", progress);
        upload(col.getNetworking(), Networking.columns, "MCTNetworking", progress);
        upload(col.getPages(), progress);
        upload(col.getContents().getContents(), Content.columns, "MCTContent", progress);
        upload(col.getErrors().getErrorObjects(), com.minonia.p2p.containers.datacollector.Error.columns, "MCTErrors", progress);
        upload(col.getNpValues(), progress);
        upload(col.getFunctionalDuration(), FunctionalDuration.columns, "MCTFunctionalDuration", progress);

        // Feedback is uploaded only when set, so otherwise the MCTUserFeedback flag in progress is
        // left as loaded.
        if(col.getFeedback().isFeedbackSet())
            upload(col.getFeedback(), Feedback.columns, "MCTUserFeedback", progress);

        saveProgress(mergedProgress);
    }

    /**
     * An empty list returns before addData and before touching progress, so the table's earlier
     * flag stays as it was.
     */
    void upload(List<Content> ca, DcColumnInfo[] columns, String tableName, DataCollectionProgress progress) {
        if(ca.isEmpty()) {
            return;
        }
        // The schema is built once, and every element's XML is concatenated into one string, so
        // three Content items become three fragments sent in a single addData call.
        String schema = DcInterpreter.getSchema(columns);
        StringBuilder data = new StringBuilder();
        for(Content c : ca) {
            data.append(DcInterpreter.getXML(c, columns));
        }
        boolean ok = addData(tableName, schema, data.toString());
        // A failed table is only flagged false; the caller goes on with the next table regardless.
        if(ok)
            progress.set(tableName, true);
        else
            progress.set(tableName, false);
        saveProgress(mergedProgress);
    }

    /**
     * There is no empty check here, so an empty value list still calls addData for MCTAdditional
     * with an empty data string and sets its flag.
     */
    void upload(NPValues npvalues, DataCollectionProgress progress) {
        String schema = DcInterpreter.getSchema(NPValues.columns);
        StringBuilder data = new StringBuilder();
        for(NPValue np : npvalues.getValues()) {
            data.append(DcInterpreter.getXML(np, NPValues.columns));
        }
        boolean ok = addData("MCTAdditional", schema, data.toString());
        if(ok)
            progress.set("MCTAdditional", true);
        else
            progress.set("MCTAdditional", false);
        saveProgress(mergedProgress);

    }

    /**
     * A single object is sent as one XML row under the schema; unlike the list forms, it always
     * calls addData and always sets the flag.
     */
    void upload(Base b, DcColumnInfo[] columns, String tableName, DataCollectionProgress progress) {
        String data = DcInterpreter.getSchema(columns);
        boolean ok = addData(tableName, data, DcInterpreter.getXML(b, columns));
        if(ok)
            progress.set(tableName, true);
        else
            progress.set(tableName, false);
        saveProgress(mergedProgress);
    }

    void upload(ArrayList<Base> al, DcColumnInfo[] columns, String tableName, DataCollectionProgress progress) {
        if(al.isEmpty()) {
             return;
        }
        String schema = DcInterpreter.getSchema(columns);
        StringBuilder data = new StringBuilder();
        for(Base b : al) {
            data.append(DcInterpreter.getXML(b, columns));
        }
        boolean ok = addData(tableName, schema, data.toString());
        if(ok)
            progress.set(tableName, true);
        else
            progress.set(tableName, false);
        saveProgress(mergedProgress);

    }

    /**
     * Flattens the page map: each page becomes a row for MCTPages and each of its interactions a
     * row for MCTPageInteractions, in the map's iteration order. For example, two pages with 3 and
     * 1 interactions give 2 page rows and 4 interaction rows. Pages are sent before interactions.
     */
    void upload(Pages pages, DataCollectionProgress progress) {
        ArrayList<Base> interactions = new ArrayList<>();
        ArrayList<Base> al = new ArrayList<>();
        for(Map.Entry<String, Page> e : pages.getPages().entrySet()) {
            al.add(e.getValue());
            for(PageInteraction i : e.getValue().getInteractions()) {
                interactions.add(i);
            }
        }
        upload(al, Page.columns, "MCTPages", progress);
        upload(interactions, PageInteraction.columns, "MCTPageInteractions", progress);
    }

    protected abstract MergedCollection loadMergedCollection();

    protected abstract void saveMergedCollection(MergedCollection mergedCollection);

    protected abstract MergedDataCollectionProgress loadProgress();

    protected abstract void saveProgress(MergedDataCollectionProgress mergedProgress);

    protected abstract void loadLibraryFailed();

    /**
     * The boolean returned decides the progress flag set for tableName.
     */
    protected abstract boolean addData(String tableName, String sShema, String data);

}
