/*
 * Shows a bottom sheet offering cloud plans and provides static helpers around it. A static Plans
 * holder is filled through setPlans, for example with the result of getFakePlans, which builds a
 * complete plan tree in memory and picks its texts by device language. showCloudRecommendations
 * then reads that holder and uses the carrier attributes to fill the sheet's title texts and the
 * carrier features to fill the plan list. The instance fields (dialog, visibility flag, details
 * text) belong to one sheet at a time, while plans and cloudEnrollmentData are static and shared
 * by every instance and caller. The other static methods are independent helpers for HTML emphasis
 * of text, network state, language, time stamps, screen size and accessibility.
 */
package com.bridato.syncdrive.android.ui.gui.activities.cloud;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.bridato.syncdrive.android.ui.gui.activities.cloud.adapter.PlansRecyclerViewAdapter;
import com.bridato.syncdrive.android.ui.gui.activities.cloud.adapter.RecyclerClickHandler;
import com.minonia.android.enrollment.att.models.Attributes;
import com.minonia.android.enrollment.att.models.Carrier;
import com.minonia.android.enrollment.att.models.CarrierAccountProfileBody;
import com.minonia.android.enrollment.att.models.Feature;
import com.minonia.android.enrollment.att.models.Plans;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import minonia.com.mdilib.R;

public class CloudUtils {

    /**
     * Static, so every instance and caller sees the same value; showCloudRecommendations reads it
     * through getPlans, so setPlans must run before the sheet is shown.
     */
    public static Plans plans;
    /**
     * Process-wide holder shared across instances; inside this class only its getter and setter
     * touch it.
     */
    public static CloudEnrollmentData cloudEnrollmentData;

    /**
     * Holds the most recently created sheet; each showCloudRecommendations call replaces it with a
     * new dialog.
     */
    protected BottomSheetDialog bottomSheetDialog;
    /**
     * Null until showCloudRecommendations stores the activity passed to it.
     */
    AppCompatActivity appCompatActivity;
    /**
     * True from the moment the sheet has been shown until its dismiss listener runs; it keeps its
     * old value if building the sheet throws.
     */
    protected boolean isCloudEnrollmentVisible = false;
    private final static String TAG = "CloudUtils";
    /**
     * Filled by updateUI from the planSelectionSubTitle2Details attribute and read only when the
     * subtitle-2 text is tapped, so that attribute may come before or after planSelectionSubTitle2
     * in the list.
     */
    String showDetailsMessage;

    public static Plans getPlans() {
        return plans;
    }

    public static void setPlans(Plans plans) {
        CloudUtils.plans = plans;
    }

    public static CloudEnrollmentData getCloudEnrollmentData() {
        return cloudEnrollmentData;
    }

    public static void setCloudEnrollmentData(CloudEnrollmentData cloudEnrollmentData) {
        CloudUtils.cloudEnrollmentData = cloudEnrollmentData;
    }

    // show recommended Cloud plan
    public void showCloudRecommendations(AppCompatActivity appCompatActivity) {
        // Any exception while building the sheet is logged and swallowed, so no dialog appears.
        // This includes a NullPointerException when no plans were set or the body, carrier or
        // attribute list is null.
        try{

            this.appCompatActivity = appCompatActivity;

            Plans plansObject = getPlans();

            View sheetView = appCompatActivity.getLayoutInflater().inflate(R.layout.mct_cloud_plans, null);

            if(sheetView != null) {

                // Each carrier-level attribute is matched by name in updateUI, and names it does
                // not handle are skipped. With the built-in plan sets, only the title and subtitle
                // entries change the layout.
                for(Attributes attributes : plansObject.getBody().getCarrier().getAttributes()) {

                    Log.d(TAG, "onCreate: " + attributes.getName() + " : " + attributes.getValue() + " : " + attributes.getLocale());
                    updateUI(sheetView, attributes.getName(), attributes.getValue(), attributes.getLocale());

                }

                RecyclerView plansRecyclerView = sheetView.findViewById(R.id.plansRecyclerView);
                plansRecyclerView.setHasFixedSize(true);
                plansRecyclerView.setLayoutManager(new LinearLayoutManager(appCompatActivity));

                // The list goes to the adapter as is, so its order is the row order; the built-in
                // sets put 500 GB before 2 TB.
                List<Feature> features = plansObject.getBody().getCarrier().getFeatures();

                PlansRecyclerViewAdapter mAdapter = new PlansRecyclerViewAdapter();
                mAdapter.setContext(appCompatActivity);

                // The handler only logs the tapped position and feature; no selection is stored in
                // this class.
                mAdapter.setClickHandler(new RecyclerClickHandler() {

                    @Override
                    public void onRecyclerItemClicked(int adapterPosition, Feature feature) {

                       Log.d(TAG, "onRecyclerItemClicked: " + adapterPosition + " : " + feature.getFeatureCode() + " : " +feature.getUiName() );

                    }
                });

                mAdapter.setData(features);
                plansRecyclerView.setAdapter(mAdapter);

                bottomSheetDialog = new BottomSheetDialog(appCompatActivity);
                // This must come before the next line: the sheet view gets a parent container only
                // once the dialog wraps it, and BottomSheetBehavior.from reads that parent.
                bottomSheetDialog.setContentView(sheetView);
                final BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) sheetView.getParent());
                // Peek height is the display height minus a quarter of it, using integer division:
                // for 2000 px it is 2000 - 500 = 1500, and for 1001 px it is 1001 - 250 = 751.
                mBehavior.setPeekHeight(getScreenHeight() - (getScreenHeight()/4));
                mBehavior.setFitToContents(true);
                bottomSheetDialog.show();
                // Resets the flag however the sheet closes, whether by swipe, by a tap outside or
                // by dismiss() in code.
                bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isCloudEnrollmentVisible = false;
                    }
                });

                // Reached only if show() returned without throwing.
                isCloudEnrollmentVisible = true;
            }

        } catch (Exception e) {
            Log.d(TAG, "Exception in showCloudRecommendations() : AbstractTargetTransferInProgressActivity", e);
            e.printStackTrace();
        }
    }

    public static int getScreenHeight() {
        // Reads the display metrics of the system Resources, so it needs no Context and gives the
        // height in pixels.
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }


    // fill the plan selection texts from a carrier attribute
    public void updateUI(View sheetView, String name, String value, String locale) {

        // A switch on a String calls name.hashCode(), so a null attribute name throws; from
        // showCloudRecommendations that aborts the whole sheet. Unlisted names such as
        // planSelectionSubTitle1Highlight or disclaimer are ignored.
        switch(name) {

            case "planSelectionTitle":
                TextView planSelectionTitle = sheetView.findViewById(R.id.planSelectionTitle);
                planSelectionTitle.setText(value);
                // The content description repeats the text so that screen readers announce the
                // same value that is shown.
                planSelectionTitle.setContentDescription(value);
                break;

            case "planSelectionSubTitle1":
                TextView planSelectionSubTitle1 = sheetView.findViewById(R.id.planSelectionSubTitle1);
                planSelectionSubTitle1.setText(value);
                planSelectionSubTitle1.setContentDescription(value);
                break;

            case "planSelectionSubTitle2":
                TextView planSelectionSubTitle2 = sheetView.findViewById(R.id.planSelectionSubTitle2);
                planSelectionSubTitle2.setText(value);
                planSelectionSubTitle2.setContentDescription(value);
                // The tap reads showDetailsMessage when it happens, not at this point, so the
                // details attribute may arrive later in the loop.
                planSelectionSubTitle2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowDetailsBottomSheet();
                    }
                });
                break;

            case "planSelectionSubTitle2Details":
                // Only stored; no view changes for this attribute.
                showDetailsMessage = value;
                break;



        }




    }

    private void ShowDetailsBottomSheet() {

        if(!TextUtils.isEmpty(showDetailsMessage)) {

        }

    }



    // Prepare data wrt to the locale. If user's locale contains "en" then return fake english plans
    // else return fake spanish plans object
    public static Plans getFakePlans() {

        // The language code decides which set is built through a substring test. "en" goes to the
        // English builder, while "es", "fr" or any other code that does not contain "en" goes to
        // the Spanish one.
        String locale = getLocale();

        if(locale.contains("en")) {
            return getFakePlans_en();
        }
        else {
            return getFakePlans_es();
        }

    }

    /**
     * Each call builds a new Plans tree holding two features and the carrier-level texts, all
     * tagged en_US, and nothing is cached between calls.
     */
    public static Plans getFakePlans_en() {

        List<Attributes> attributesList500 = new ArrayList<>();
        attributesList500.add(new Attributes("soc.3pp.id.base", "9067", "en_US"));
        attributesList500.add(new Attributes("soc.base", "CLD500G", "en_US"));
        attributesList500.add(new Attributes("soc.service.level", "CLD500G", "en_US"));
        attributesList500.add(new Attributes("uiaccessibilitydescription", "AT&T 500 GB account to save all your favorite memories", "en_US"));
        attributesList500.add(new Attributes("uicharge", "$4.99 /mo. +tax", "en_US"));
        attributesList500.add(new Attributes("uicurrentname", "500 GB", "en_US"));
        attributesList500.add(new Attributes("uidescription", "AT&T 500 GB account to save all your favorite memories", "en_US"));
        attributesList500.add(new Attributes("uiname", "500 GB", "en_US"));

        // The values go to the Feature constructor by position. The Spanish builder passes the
        // same code, price, number and flags, so the two builders must be changed together.
        Feature cloud500GB = new Feature(false, "CLDG", 4.99f, 512000, "MONTHLY", false, attributesList500);

        List<Attributes> attributesList2TB = new ArrayList<>();
        attributesList2TB.add(new Attributes("soc.3pp.id.base", "9069", "en_US"));
        attributesList2TB.add(new Attributes("soc.base", "CLD2T", "en_US"));
        attributesList2TB.add(new Attributes("soc.service.level", "CLD2T", "en_US"));
        attributesList2TB.add(new Attributes("uiaccessibilitydescription", "AT&T 2 TB account to save all your favorite memories", "en_US"));
        attributesList2TB.add(new Attributes("uicharge", "$9.99 /mo. +tax", "en_US"));
        attributesList2TB.add(new Attributes("uicurrentname", "2 TB", "en_US"));
        attributesList2TB.add(new Attributes("uidescription", "AT&T 2 TB account to save all your favorite memories", "en_US"));
        attributesList2TB.add(new Attributes("uiname", "2 TB", "en_US"));

        Feature cloud2TB = new Feature(false, "CLDT", 9.99f, 2097152, "MONTHLY", false, attributesList2TB);

        ArrayList<Feature> features = new ArrayList<>();

        // The order of these adds is the order of the rows in the plan list.
        features.add(cloud500GB);
        features.add(cloud2TB);

        // Carrier-level texts: updateUI reads planSelectionTitle, planSelectionSubTitle1,
        // planSelectionSubTitle2 and planSelectionSubTitle2Details from this list, and this class
        // reads no other entry.
        ArrayList<Attributes> attributesArrayList = new ArrayList<>();
        attributesArrayList.add(new Attributes("personalInfoText", "AT&T Do Not Sell My Personal Information", "en_US"));
        attributesArrayList.add(new Attributes("ppText", "AT&T Privacy Policy", "en_US"));
        attributesArrayList.add(new Attributes("tcText", "AT&T Personal Cloud Terms & Conditions", "en_US"));
        attributesArrayList.add(new Attributes("stTcLinkText", "Terms & Conditions", "en_US"));
        attributesArrayList.add(new Attributes("stTcText", "Setup & Transfer Terms & Conditions", "en_US"));
        attributesArrayList.add(new Attributes("planSelectionSubTitle1Highlight", "First 30 days are free,", "en_US"));
        attributesArrayList.add(new Attributes("planSelectionTitle", "Secure your favorite memories", "en_US"));
        attributesArrayList.add(new Attributes("planSelectionSubTitle1", "Back up and share photos, videos, contacts, and more with AT&T Personal Cloud. First 30 days free, then billed to your AT&T account unless you cancel.", "en_US"));
        attributesArrayList.add(new Attributes("planSelectionSubTitle2", "See details", "en_US"));
        attributesArrayList.add(new Attributes("planSelectionSubTitle2Details", "Personal Cloud 30 Day Trial: New Personal Cloud users only. After 30 day trial, your subscription will automatically renew at the then-prevailing rate (currently min. $4.99/mo. or $9.99/mo. +tax)); billed to the payment method on file with your AT&T wireless service account, unless you cancel. Cancel or modify your Personal Cloud subscription anytime by managing your account at att.com. You must maintain your qualifying AT&T wireless service or your Personal Cloud subscription will be canceled. If canceled for any reason, you will be unable to upload to your Personal Cloud and all your Personal Cloud data will be permanently deleted within 30 days. Compatible device required. Access in U.S. only. Pricing, features, and terms subject to change & may be modified or discontinued at any time without notice", "en_US"));
        attributesArrayList.add(new Attributes("tcLinkText", "Terms & Conditions", "en_US"));
        attributesArrayList.add(new Attributes("ppLinkText", "Privacy Policy", "en_US"));
        attributesArrayList.add(new Attributes("personalInfoLinkText", "Do Not Sell My Personal Information", "en_US"));
        attributesArrayList.add(new Attributes("offermaintitle", "Review the details", "en_US"));
        attributesArrayList.add(new Attributes("tcandpp", "By selecting I agree, you acknowledge that you have read and agree to the following:", "en_US"));
        attributesArrayList.add(new Attributes("disclaimer", "Your regular payment of $4.99/mo. or $9.99/mo. + tax, as you've selected, starts 30 days from today. You can cancel it before your first payment to avoid being charged. All prices are subject to change at any time. Your service automatically renews monthly unless it's canceled. All charges will be to your AT&T wireless account payment method. You can change or cancel your Cloud subscription anytime at your att.com account.", "en_US"));

        Carrier carrier = new Carrier("AT&T", features, attributesArrayList);

        CarrierAccountProfileBody carrierAccountProfileBody = new CarrierAccountProfileBody(carrier);

        // The body wraps the carrier, matching the getBody().getCarrier() chain that
        // showCloudRecommendations walks.
        return  new Plans(true, carrierAccountProfileBody);
    }

    /**
     * Mirrors getFakePlans_en entry by entry, with the same names, codes, prices and numbers; only
     * the display texts and the es_US locale tag differ.
     */
    public static Plans getFakePlans_es() {

        List<Attributes> attributesList500 = new ArrayList<>();
        attributesList500.add(new Attributes("soc.3pp.id.base", "9067", "es_US"));
        attributesList500.add(new Attributes("soc.base", "CLD500G", "es_US"));
        attributesList500.add(new Attributes("soc.service.level", "CLD500G", "es_US"));
        attributesList500.add(new Attributes("uiaccessibilitydescription", "Cuenta AT&T de 500 GB para guardar todos tus recuerdos favoritos", "es_US"));
        attributesList500.add(new Attributes("uicharge", "$4.99 /mes + IVA", "es_US"));
        attributesList500.add(new Attributes("uicurrentname", "500 GB", "es_US"));
        attributesList500.add(new Attributes("uidescription", "Cuenta AT&T de 500 GB para guardar todos tus recuerdos favoritos", "es_US"));
        attributesList500.add(new Attributes("uiname", "500 GB", "es_US"));

        Feature cloud500GB = new Feature(false, "CLDG", 4.99f, 512000, "MONTHLY", false, attributesList500);

        List<Attributes> attributesList2TB = new ArrayList<>();
        attributesList2TB.add(new Attributes("soc.3pp.id.base", "9069", "es_US"));
        attributesList2TB.add(new Attributes("soc.base", "CLD2T", "es_US"));
        attributesList2TB.add(new Attributes("soc.service.level", "CLD2T", "es_US"));
        attributesList2TB.add(new Attributes("uiaccessibilitydescription", "Cuenta AT&T de 2 TB para guardar todos tus recuerdos favoritos", "es_US"));
        attributesList2TB.add(new Attributes("uicharge", "$9.99 /mes + IVA", "es_US"));
        attributesList2TB.add(new Attributes("uicurrentname", "2 TB", "es_US"));
        attributesList2TB.add(new Attributes("uidescription", "Cuenta AT&T de 2 TB para guardar todos tus recuerdos favoritos", "es_US"));
        attributesList2TB.add(new Attributes("uiname", "2 TB", "es_US"));

        Feature cloud2TB = new Feature(false, "CLDT", 9.99f, 2097152, "MONTHLY", false, attributesList2TB);

        ArrayList<Feature> features = new ArrayList<>();

        features.add(cloud500GB);
        features.add(cloud2TB);

        ArrayList<Attributes> attributesArrayList = new ArrayList<>();
        attributesArrayList.add(new Attributes("personalInfoText", "AT&T, No vender mi Información Personal", "es_US"));
        attributesArrayList.add(new Attributes("ppText", "Política de privacidad de AT&T", "es_US"));
        attributesArrayList.add(new Attributes("tcText", "Términos y Condiciones de AT&T Personal Cloud", "es_US"));
        attributesArrayList.add(new Attributes("stTcLinkText", "Términos y Condiciones", "es_US"));
        attributesArrayList.add(new Attributes("stTcText", "Términos y Condiciones de Configuración y Transferencia", "es_US"));
        attributesArrayList.add(new Attributes("planSelectionSubTitle1Highlight", "Los primeros 30 días son gratis,", "es_US"));
        attributesArrayList.add(new Attributes("planSelectionTitle", "Proteja sus recuerdos favoritos", "es_US"));
        attributesArrayList.add(new Attributes("planSelectionSubTitle1", "Respalde y comparta fotos, videos, contactos y más con AT&T Personal Cloud. Los primeros 30 días son gratis, luego se le cobrará a su cuenta de AT&T a menos que decida cancelarlo.", "es_US"));
        attributesArrayList.add(new Attributes("planSelectionSubTitle2", "Ver detalles", "es_US"));
        attributesArrayList.add(new Attributes("planSelectionSubTitle2Details", "Prueba de 30 días de Personal Cloud: Sólo para nuevos usuarios de Personal Cloud. Luego del período de 30 días de prueba, su suscripción será renovada automáticamente al precio que esté en ese momento (actualmente mín. $4.99/mes o $9.99/mes + IVA), que será cargado al método de pago registrado en su cuenta de AT&T wireless, a menos que decida cancelarlo. Usted puede cancelar o modificar su suscripción de Personal Cloud en cualquier momento en la configuración de su cuenta en att.com. Usted debe mantener activo su servicio de AT&T wireless, de lo contrario su suscripción de Personal Cloud será cancelada. Si por alguna razón desea cancelar su suscripción, usted no podrá subir archivos a Personal Cloud y toda la data que se encuentre ahí será borrada luego de 30 días. Se requiere tener un dispositivo compatible. Sólo disponible en los Estados Unidos. Los precios, características y términos están sujetos a cambios y pueden ser modificados o descontinuados en cualquier momento sin previo aviso", "es_US"));
        attributesArrayList.add(new Attributes("tcLinkText", "Términos y Condiciones", "es_US"));
        attributesArrayList.add(new Attributes("ppLinkText", "Política de privacidad", "es_US"));
        attributesArrayList.add(new Attributes("personalInfoLinkText", "No vender mi Información Personal", "es_US"));
        attributesArrayList.add(new Attributes("offermaintitle", "Revisar Información", "es_US"));
        attributesArrayList.add(new Attributes("tcandpp", "Al seleccionar Estoy de acuerdo, usted afirma haber leído y estar de acuerdo con lo siguiente:", "es_US"));
        attributesArrayList.add(new Attributes("disclaimer", "Su pago regular de $4.99/mes o $9.99/mes + IVA, dependiendo de su selección, empezará dentro de 30 días. Usted puede cancelar su suscripción antes del primer pago para así evitar cargos a su cuenta. Todos los precios están sujetos a cambios en cualquier momento. Su servicio se renovará automáticamente cada mes a menos que sea cancelado. Todos los gastos serán cargados al método de pago registrado en su cuenta de AT&T wireless. Usted puede cambiar o cancelar su suscripción en cualquier momento desde su cuenta en att.com ", "es_US"));

        Carrier carrier = new Carrier("AT&T", features, attributesArrayList);

        CarrierAccountProfileBody carrierAccountProfileBody = new CarrierAccountProfileBody(carrier);

        return  new Plans(true, carrierAccountProfileBody);
    }

    // get locale
    public static String getLocale() {

        String locale;

        try{
            // getLanguage gives only the language part of the default locale, for example "es" for
            // es_US, with no country.
            locale = Locale.getDefault().getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
            // Falling back to "en" makes getFakePlans choose the English set when the locale
            // cannot be read.
            locale = "en";
        }

        return locale;
    }



    /**
     * This method is used to bold the some parts of content
     */
    public static String getBoldText(Context context, String boldTextContent, String textToBeDecorated) {
        // The wrapper is built before the empty check, so context must be non-null even when the
        // method then returns "".
        String res = "<b>"+"<font style=\"font:"+context.getResources().getString(R.string.font_medium)+"\">"+textToBeDecorated+"</font>"+"</b>";

        String finalSTR = "";

        // Null or empty content or target yields "", not the original content.
        if (TextUtils.isEmpty(boldTextContent) || TextUtils.isEmpty(textToBeDecorated)) {
            return finalSTR;
        } else {

            finalSTR = boldTextContent;
            if (boldTextContent.contains(textToBeDecorated)) {
                // String.replace swaps every occurrence. For content "First 30 days are free, then
                // billed" and target "First 30 days are free,", the result is the target wrapped
                // in <b><font style="font:M"> … </font></b> followed by " then billed", where M is
                // the font_medium string.
                finalSTR = boldTextContent.replace(textToBeDecorated, res);
                Log.d(TAG, "getDecoratedText: " + finalSTR);
            }

        }

        return finalSTR;
    }


    /**
     * This method is used to decorate the some parts of content
     */
    public static String getDecoratedText(Context context, String decorateTextContent, String textToBeDecorated) {

        // getColor gives a packed ARGB int, and it is written into the color attribute as that
        // int's decimal text.
        int blue = context.getResources().getColor(R.color.actionbar_background);

        String fontFamily = "style=\"font:"+context.getResources().getString(R.string.font_medium)+"\"";
        // Same bold and font wrapper as getBoldText, with an added color attribute.
        String res = "<b>"+"<font "+fontFamily+" color='"+blue+"'>"+textToBeDecorated+"</font>"+"</b>";

        String finalSTR = "";

        // Same rule as getBoldText: null or empty content or target returns "".
        if (TextUtils.isEmpty(decorateTextContent) || TextUtils.isEmpty(textToBeDecorated)) {
            return finalSTR;
        } else {

            finalSTR = decorateTextContent;
            // Every occurrence is wrapped; if the target is absent, the content comes back
            // unchanged.
            if (decorateTextContent.contains(textToBeDecorated)) {
                finalSTR = decorateTextContent.replace(textToBeDecorated, res);
                Log.d(TAG, "getDecoratedText: " + finalSTR);
            }

        }

        return finalSTR;
    }

    // Check if a cellular network is connected
    public static String hasCellularService(Context context) {

        // The answer is returned as the String "true" or "false", not as a boolean.
        boolean hasCellularService = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getAllNetworks lists every network the system currently knows, so the loop sees Wi-Fi
        // and mobile networks alike.
        android.net.Network[] networks = connectivityManager.getAllNetworks();

        for (Network network : networks) {

            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);

            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected()) {

                //here you got WIFI network
            }

            // Each mobile-type network overwrites the flag with its own connected state, so with
            // several such networks the last one in the array decides. With none, the result stays
            // "false".
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // connected to the internet
                hasCellularService = networkInfo.isConnected();
            }

        }

        return String.valueOf(hasCellularService);
    }

    //current time formatted in the default time zone
    final static String SIMPLE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'T'Z";
    /**
     * The pattern gives the date, a literal T, the time, a second literal T and the numeric zone
     * offset, so the output ends in a form like T14:05:09T+0100. A new formatter is made on each
     * call, so no SimpleDateFormat instance is shared between threads.
     */
    public static String fromDatewithTimeZone() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(SIMPLE_FORMAT);
        // The offset in the output is that of the device's default zone at the moment of the call.
        dateFormat.setTimeZone(TimeZone.getDefault());

        Date date = new Date();
        return dateFormat.format(date);
    }

    public static boolean isTablet(Context context) {
        // Despite its name, this flag is also set for large screens, not only extra-large ones.
        boolean xlarge = false;
        try {
            Resources resources = null;
            if (context != null) {
                resources = context.getResources();
            }
            // A null context leaves resources null, so the result is false.
            if (resources != null) {
                Configuration configuration = (resources != null) ? resources.getConfiguration() : null;
                int screenLayout = (configuration != null) ? configuration.screenLayout : -1;
                // The mask keeps only the size bits. Comparing with SCREENLAYOUT_SIZE_LARGE (3)
                // counts large (3) and xlarge (4) as tablets, while small (1) and normal (2) give
                // false.
                xlarge = ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
            }
            Log.d(TAG, "isTablet(): " + xlarge);
        } catch (Exception e) {
            // Any exception leaves the result false.
            Log.e(TAG, "Exception in isTablet(): " + e.getMessage());
        }
        return xlarge;
    }

    /**
     * The return type is a boxed Boolean, but the value is never null: it starts false and is only
     * replaced by a primitive boolean.
     */
    public static Boolean isAccessServiceEnabled(Context context) {

        boolean isEnabled = false;

        // A null context returns false without asking the system for the service.
        if (context != null)
            try{
                AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                if (accessibilityManager != null) {
                    // AccessibilityManager.isEnabled reports whether accessibility is turned on
                    // for the device.
                    isEnabled = accessibilityManager.isEnabled();
                    accessibilityManager.isTouchExplorationEnabled();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        return isEnabled;
    }

    public static boolean isDevDebugFlavor() {
        // Always false as written, so any caller that branches on it takes the non-debug path.
        return false;
    }
}
