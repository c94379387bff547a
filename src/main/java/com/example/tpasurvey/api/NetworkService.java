/*
 * Provides one shared entry point to the backend API. A single NetworkService holds one
 * Retrofit-built Api, configured with Gson for bodies and the RxJava3 call adapter, and each
 * public method hands its arguments to the matching Api method. Getting the instance creates the
 * client on first use only.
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

import hu.akarnokd.rxjava3.retrofit.RxJava3CallAdapterFactory;

import io.reactivex.rxjava3.core.Single;

import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkService {

    /**
     * Ends with a slash, so relative paths such as "account/login" resolve to
     * .../api/account/login. The system property tpasurvey.baseUrl points the app at another
     * backend, such as one on this machine.
     */
    private static final String BASE_URL = System.getProperty("tpasurvey.baseUrl", "https://api.backend.example/api/");
    /**
     * Created by the first getInstance call and then reused, so every caller shares one Api
     * client.
     */
    private static NetworkService instance;
    /**
     * Built once per instance. The Gson converter handles request maps and response models, the
     * RxJava3 adapter lets Api methods return Single, and create generates the Api implementation
     * from its annotations.
     */
    private Api api = new Retrofit.Builder().baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create()).build().create(Api.class);

    /**
     * Private so that instances come only from getInstance.
     */
    private NetworkService() {}

    /**
     * The first call creates the instance, and each later call returns that same object.
     */
    public static NetworkService getInstance() {
        if (instance == null) {
            instance = new NetworkService();
        }
        return instance;
    }

    /**
     * Each wrapper returns the Single unsubscribed. Retrofit's Single sends the request only on
     * subscription and sends it again for every new subscriber.
     */
    public Single<Registration> userSignup(Map<String, String> value) {
        return api.userSignup(value);
    }

    /**
     * Wraps Api.userLogin under a shorter name with the same map body.
     */
    public Single<Login> login(Map<String, String> params) {
        return api.userLogin(params);
    }

    public Single<ForgotPassword> forgotPasswordResponse(Map<String, String> params) {
        return api.forgotPasswordResponse(params);
    }

    public Single<ForgotPassword> verifyOTPResponse(Map<String, String> params) {
        return api.verifyOTPResponse(params);
    }

    public Single<ForgotPassword> resetPasswordResponse(Map<String, String> params) {
        return api.resetPasswordResponse(params);
    }

    /**
     * The token becomes the Authorization header value unchanged, as in every token-taking wrapper
     * below.
     */
    public Single<CurrentSurveys> getCurrentSurveysResponse(String token) {
        return api.getCurrentSurveysResponse(token);
    }

    public Single<IncompleteSurveyResponses> getIncompleteSurveyResponses(String token) {
        return api.getIncompleteSurveyResponses(token);
    }

    /**
     * The map is serialized to JSON by the Gson converter, so its values must be types Gson can
     * write.
     */
    public Single<SubmitSurveyResponses> surveyResponse(String token, Map<String, Object> value) {
        return api.surveyResponse(token, value);
    }

    public Single<UpdateProfileResponses> updateProfileResponse(String token, Map<String, String> value) {
        return api.updateProfileResponse(token, value);
    }

    public Single<UserSurveyStat> getUserSurveyStat(String token) {
        return api.getUserSurveyStat(token);
    }

    /**
     * The id goes into the PATCH path, and no request body is sent.
     */
    public Single<CompleteSurveyResponse> completeSurvey(String token, String id) {
        return api.completeSurvey(token, id);
    }

    public Single<SurveyLocationResponse> surveyLocationList(String token) {
        return api.surveyLocationList(token);
    }

    public Single<GeoFenceResponse> geofenceList(String token) {
        return api.geofenceList(token);
    }
}
