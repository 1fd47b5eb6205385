/*
 * Wraps a native library named scope. bLoadLibrary must succeed before the check methods do
 * anything. It loads the library and runs jniInitScope with the paths and MSISDN given to this
 * instance. Load and init state live in static flags, so one success covers every instance in the
 * process. While init has not succeeded, bDoScopeCheck does nothing and bDoDeviceValidCheck
 * reports the device as valid.
 */
package com.minonia.scope;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.bridato.syncdrive.android.model.R;

public class ScopeHelper {
	public interface OnScopeValidationCheckTaskCompleted {
		public void OnScopeValidationCheckTaskCompleted(Boolean bSuccess);
	}

	/**
	 * Shared by all instances, so the first instance to initialise decides which paths and MSISDN
	 * the native side uses.
	 */
	static boolean m_libraryLoaded = false;
	static boolean m_libraryInitiated = false;
	final Context m_context;
	final String m_RootPath;
	final String m_ResourcesPath;
	final String m_DataFilesPath;
	final String m_DeviceMsisdn;
	private static final String TAG = "MCT-SCOPE-HELPER";

	public ScopeHelper(Context context, String rootPath, String resourcesPath, String dataFilesPath,
     String deviceMsisdn){
      m_context = context;
      m_RootPath = rootPath;
      m_ResourcesPath = resourcesPath;
      m_DataFilesPath = dataFilesPath;
      m_DeviceMsisdn = deviceMsisdn;
	}

	public boolean bLoadLibrary(){
      if(!m_libraryInitiated){
        if(!m_libraryLoaded){
          // Set before loading and cleared on failure, so a later call tries to load again.
          m_libraryLoaded = true;
          try{
            System.loadLibrary("scope");
          }
          catch (UnsatisfiedLinkError ex){
            m_libraryLoaded = false;
            // The subclass hook runs before the failure is logged.
            loadLibraryFailed();
            Log.e(TAG,"bLoadLibrary LOADING FAILED: ",ex);
          }
      }
      // Init is retried on every call until jniInitScope returns true; after that the method
      // returns true without touching native code.
      if(m_libraryLoaded)
      {
        try{
          m_libraryInitiated = jniInitScope(m_RootPath, m_ResourcesPath, m_DataFilesPath, m_DeviceMsisdn);
        }
        catch (UnsatisfiedLinkError ex){
          m_libraryInitiated = false;
          Log.e(TAG,"bLoadLibrary Failed jniInitScope: ",ex);
        }
      }
		}
		return m_libraryInitiated;
	}


	/**
	 * Reads startup, manual and interval settings plus both URL parts from resources and passes
	 * them to the native check. The native return value is discarded and this method always
	 * returns true.
	 */
	public boolean bDoScopeCheck(){
		if(m_libraryInitiated){
			try {
        final Boolean startupCheck = m_context.getResources().getBoolean(R.bool.scope_startupCheck);
        final Boolean manualCheck = m_context.getResources().getBoolean(R.bool.scope_manualCheck);
        final Integer automaticInterval = m_context.getResources().getInteger(R.integer.scope_automaticInterval);
        final String baseUrl = m_context.getResources().getText(R.string.scope_baseUrl).toString();
        final String retrieveScopeUrl = m_context.getResources().getText(R.string.scope_retrieveScopeUrl).toString();

				jniDoScopeCheck(m_DeviceMsisdn,startupCheck,manualCheck,automaticInterval,baseUrl,retrieveScopeUrl);
			}
			catch(Resources.NotFoundException ex){
				Log.e(TAG,"ERROR bDoScopeCheck(): ",ex);
			}
		}
		return true;
	}

	/**
	 * Defaults to true, so an uninitialised library never marks the device invalid.
	 */
	public boolean bDoDeviceValidCheck(){
		boolean bDeviceValid = true;
		if(m_libraryInitiated){
			try {
				bDeviceValid = jniDoDeviceValidCheck();
				// retry once after a short wait unless the last scope error was 1000
				if(bDeviceValid == false && jniLastScopeError() != 1000){
					// Blocks the calling thread for two seconds before the second native check.
					Thread.sleep(2000);
					bDeviceValid = jniDoDeviceValidCheck();
				}
			}
			catch(Resources.NotFoundException ex){
				Log.e(TAG,"ERROR bDoDeviceValidCheck NotFoundException jniDoDeviceValidCheck: ",ex);
			}
			catch(InterruptedException ex){
				Log.e(TAG,"ERROR bDoDeviceValidCheck InterruptedException jniDoDeviceValidCheck: ",ex);
			}
		}
		return bDeviceValid;
	}

	/**
	 * Static natives, so native state is per process, not per ScopeHelper.
	 */
	private native static boolean jniInitScope(String RootPath, String ResourcesPath, String FilesPath, String DeviceMSISDN);
	private native static boolean jniDoScopeCheck(String DeviceMSISDN, Boolean bStartupCheck, Boolean bManualCheck, Integer nScopeAutomaticInterval, String strScopeBaseUrl, String strScopeRetrieveScopeUrl);
	private native static boolean jniDoDeviceValidCheck();
	private native static int jniLastScopeError();
	
	/**
	 * Empty by default; subclasses override it to react when System.loadLibrary throws
	 * UnsatisfiedLinkError.
	 */
	protected void loadLibraryFailed()
	{
	}
}
