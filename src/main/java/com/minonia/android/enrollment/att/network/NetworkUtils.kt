/*
 * Builds a Retrofit instance and maps a failed call's Throwable to a numeric failure code. The
 * mapping checks device connectivity before it looks at the error's cause.
 */
package com.minonia.android.enrollment.att.network

import android.content.Context
import android.net.ConnectivityManager
import com.minonia.networkmanager.exceptions.OperationException
import okhttp3.OkHttpClient
import okhttp3.Protocol
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.Executors

class NetworkUtils {

    companion object {
        private fun isAnyNetworkAvailable(context: Context): Boolean {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            return networkInfo != null && networkInfo.isConnected
        }

        /**
         * Each call makes a new client and a new single-thread executor. Asynchronous callbacks
         * run on that thread, not the main thread, and the client speaks HTTP/1.1 only.
         */
        fun getDefaultRetrofit(atpUrl: String): Retrofit {
            return Retrofit.Builder()
                .callbackExecutor(Executors.newSingleThreadExecutor())
                .client(
                    OkHttpClient.Builder().protocols(listOf(Protocol.HTTP_1_1)).build()
                )
                .baseUrl(atpUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }

        // 1012: no connection, 1013: connection problem (operation codes 54/56), 1014: any other failure
        internal fun getFailureError(context: Context, throwable: Throwable): Long =
            when {
                // Connectivity is checked first, so an offline device yields 1012 even when the
                // cause is an OperationException with code 54.
                !isAnyNetworkAvailable(context) -> 1012L
                // Only the direct cause is inspected, so an OperationException that is the
                // throwable itself, or is nested deeper, falls through to 1014.
                throwable.cause is OperationException -> {
                    val opException = throwable.cause as OperationException
                    when (opException.code) {
                        54, 56 -> 1013L
                        else -> 1014L
                    }
                }
                else -> 1014L
            }
    }
}
