/*
 * Declares the backend's HTTP endpoints for Retrofit, which builds the implementation in
 * NetworkService. Every call sends "Accept: application/json" and returns an RxJava3 Single of a
 * Gson-parsed model. Account calls send a string map as the JSON body and no Authorization header.
 * All the other calls take the Authorization header value as their first argument.
 */
package com.example.tpasurvey.api;

import com.example.tpasurvey.model.completeSurvey.CompleteSurveyResponse;
import com.example.tpasurvey.model.currentSurveys.CurrentSurveys;
import com.example.tpasurvey.model.forgotPassword.ForgotPassword;
import com.example.tpasurvey.model.geoFence.GeoFenceResponse;
import com.example.tpasurvey.model.incompleteSurveyResponses.IncompleteSurveyResponses;
import com.example.tpasurvey.model.login.Login;
import com.example.tpasurvey.model.profile.editProfile.UpdateProfileResponses;
import com.example.tpasurvey.model.registration.Registration;
import com.example.tpasurvey.model.submitSurvey.SubmitSurveyResponses;
import com.example.tpasurvey.model.surveyLocation.SurveyLocationResponse;
import com.example.tpasurvey.model.userSurveyStat.UserSurveyStat;

import io.reactivex.rxjava3.core.Single;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface Api {

    /**
     * The three password endpoints (forget, reset, verify) all parse into the same ForgotPassword
     * type, so callers tell them apart only by which method they call.
     */
    @Headers("Accept: application/json")
    @POST("account/login")
    Single<Login> userLogin(@Body Map<String,String> map);

    @Headers("Accept: application/json")
    @POST("account/register")
    Single<Registration> userSignup(@Body Map<String,String> map);

    @Headers("Accept: application/json")
    @POST("account/forget")
    Single<ForgotPassword> forgotPasswordResponse(@Body Map<String,String> map);

    @Headers("Accept: application/json")
    @POST("account/reset")
    Single<ForgotPassword> resetPasswordResponse(@Body Map<String,String> map);

    @Headers("Accept: application/json")
    @POST("account/verify")
    Single<ForgotPassword> verifyOTPResponse(@Body Map<String,String> map);

    /**
     * The header string is sent exactly as given, so the caller must supply the whole value,
     * including any scheme prefix the backend expects.
     */
    @Headers("Accept: application/json")
    @GET("users/geofence")
    Single<GeoFenceResponse> geofenceList(@Header("Authorization") String header);

    @Headers("Accept: application/json")
    @GET("surveys/current")
    Single<CurrentSurveys> getCurrentSurveysResponse(@Header("Authorization") String header);

    /**
     * PUT replaces fields of the signed-in user's profile with the given string map.
     */
    @Headers("Accept: application/json")
    @PUT("users/current")
    Single<UpdateProfileResponses> updateProfileResponse(@Header("Authorization") String header,
                                             @Body Map<String,String> map);

    /**
     * The Object values let the body carry nested lists or maps, which Gson serializes as nested
     * JSON.
     */
    @Headers("Accept: application/json")
    @POST("responses")
    Single<SubmitSurveyResponses> surveyResponse(@Header("Authorization") String header,
                                              @Body Map<String,Object> map);

    @Headers("Accept: application/json")
    @GET("responses/locations")
    Single<SurveyLocationResponse> surveyLocationList(@Header("Authorization") String header);

    /**
     * This PATCH sends no body; Retrofit URL-encodes the id before putting it into the path.
     */
    @Headers("Accept: application/json")
    @PATCH("responses/{id}")
    Single<CompleteSurveyResponse> completeSurvey(@Header("Authorization") String header,
                                                  @Path("id") String id);

    /**
     * Shares the "responses" path with surveyResponse, and only the HTTP method (GET or POST)
     * selects the operation.
     */
    @Headers("Accept: application/json")
    @GET("responses")
    Single<IncompleteSurveyResponses> getIncompleteSurveyResponses(@Header("Authorization") String header);

    @Headers("Accept: application/json")
    @GET("surveys/statistics")
    Single<UserSurveyStat> getUserSurveyStat(@Header("Authorization") String header);
}
