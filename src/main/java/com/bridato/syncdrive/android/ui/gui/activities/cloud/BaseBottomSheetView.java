package com.bridato.syncdrive.android.ui.gui.activities.cloud;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.bridato.syncdrive.android.ui.gui.activities.cloud.analytics.LoggerUtil;
import com.bridato.syncdrive.android.ui.gui.activities.cloud.analytics.datacollection.CloudDcLogger;
import com.minonia.android.enrollment.att.models.Attributes;
import com.minonia.android.enrollment.att.models.Plans;

import java.util.List;

/**
 * Base class of all screens of the enrollment process
 * It is a subclass of the View and responsible to provide common services
 */
public abstract class BaseBottomSheetView extends View implements View.OnClickListener,
    CloudEnrollmentConstants {
    Context mContext;
    FragmentActivity fActivity;
    CloudActionListener actionListener;
    Plans plans;
    List<Attributes> attributes;
    /**
     * Static, so every view shares one logger. Only the single-argument constructor assigns it,
     * and each such call replaces it for all instances.
     */
    protected static CloudDcLogger cloudDcLogger;

    LoggerUtil mLog;
    private static final String TAG = "BaseBottomSheetView";

    public BaseBottomSheetView(Context context) {
        super(context);
        cloudDcLogger = CloudDcLogger.getInstance(context);
    }

    public BaseBottomSheetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseBottomSheetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseBottomSheetView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public Context getCloudContext() {
        return mContext;
    }

    public FragmentActivity getfActivity() {
        return fActivity;
    }


    /**
     * Layout viewer that inflates the layout
     * @param resId     Layout Id
     * @return          Inflated view
     */
    protected View getLayout(int resId){
        // Returns null if inflation throws or the layout root is not a RelativeLayout, because the
        // cast failure is caught too. Callers must check for null.
        RelativeLayout mLayout = null;
        try {
            mLayout = (RelativeLayout) View.inflate(mContext, resId, null);
        } catch (Exception ex) {
            mLog.d(TAG, "Exception in getLayout() : " + "CloudPlansBottomSheetDialogFragment", ex);
            ex.printStackTrace();
        }

        return mLayout;
    }


    public CloudActionListener getActionListener() {
        return actionListener;
    }

    public void setActionListener(CloudActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public List<Attributes> getAttributes() {
        return attributes;
    }

    /**
     * A later setPlans call with a non-null Plans replaces this list.
     */
    public void setAttributes(List<Attributes> listAttributes) {
        this.attributes = listAttributes;
    }

    /**
     * Gets the value of the attribute with the given name, ignoring case
     * @param attributeName  Name of the attribute
     * @return               Attribute value, or an empty string if not found
     */
    protected String getAttribute(String attributeName) {
        // Returns "" both when the list is null and when no name matches, so a missing attribute
        // and an empty value look the same. The first match wins, and names are compared ignoring
        // case.
        if (attributes != null) {
            for (int i = 0; i < attributes.size(); i++) {
                Attributes attribute = attributes.get(i);
                if (attribute.getName().equalsIgnoreCase(attributeName)) {
                    mLog.d(TAG, "planObject: Attributes = " + attribute.getName() + " : " +
                        attribute.getValue());
                    return attribute.getValue();
                }
            }
        }
        return "";
    }


    public Plans getPlans() {
        return plans;
    }

    /**
     * Sets the Plans object and takes the carrier attributes from it
     * @param plans     Plans object
     */
    public void setPlans(Plans plans) {
        this.plans = plans;
        // A null Plans clears plans but keeps the previous attribute list. A non-null one requires
        // getBody() and getCarrier() to return non-null.
        if (plans != null) {
            attributes = this.plans.getBody().getCarrier().getAttributes();
        }
    }




}
