/*
 * Declares one Retrofit POST that sends an array of payloads as JSON to a full URL given by the
 * caller and returns the raw, unparsed response body.
 */
package com.minonia.android.auth.att.client.snap

import com.minonia.android.auth.att.model.Payload
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface SnapApi {
  @Headers("Accept: */*", "Content-type: application/json")
  @POST
  fun oauthToken(@Url url: String, @Body payload: Array<Payload>): Call<ResponseBody>
}
