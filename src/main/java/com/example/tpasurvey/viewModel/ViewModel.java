/*
 * Runs the app's server requests and publishes each result as LiveData for screens to observe.
 * Each public method takes a request from the shared NetworkService, subscribes to it on a new
 * background thread and handles the result on the Android main thread. The result lands in a pair
 * of fields for that call: a data field and an error flag. Every call also clears the shared
 * loading flag, and token-based calls can raise the shared isSessionExpire flag. All subscriptions
 * go into one CompositeDisposable, which is cleared when the ViewModel is cleared.
 */
package com.example.tpasurvey.viewModel;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.example.tpasurvey.api.NetworkService;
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

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Map;

import retrofit2.HttpException;

/**
 * One instance serves every kind of request, and all of them write to the same loading flag. If
 * two requests run at once, whichever finishes first sets loading to false while the other is
 * still pending.
 */
public class ViewModel extends androidx.lifecycle.ViewModel {
    /**
     * Each data field holds the last successful response body for its call. These fields start
     * with no value, so getValue returns null until the first success. A later failure leaves the
     * previous body in place.
     */
    public MutableLiveData<Registration> signUpResponseMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<Login> loginMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<ForgotPassword> forgotPasswordData = new MutableLiveData<>();
    public MutableLiveData<ForgotPassword> resetPasswordData = new MutableLiveData<>();
    public MutableLiveData<ForgotPassword> OTPData = new MutableLiveData<>();
    public MutableLiveData<CurrentSurveys> currentSurveysMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<SubmitSurveyResponses> submitSurveyResponsesMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<IncompleteSurveyResponses> incompleteSurveyMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<UpdateProfileResponses> updateProfileData = new MutableLiveData<>();
    public MutableLiveData<UserSurveyStat> userSurveyStatData = new MutableLiveData<>();
    public MutableLiveData<CompleteSurveyResponse> completeSurveyData = new MutableLiveData<>();
    public MutableLiveData<SurveyLocationResponse> surveyLocationData = new MutableLiveData<>();
    public MutableLiveData<GeoFenceResponse> geoFenceData = new MutableLiveData<>();

    /**
     * Each error flag is set to false by its call's success callback and to true by its failure
     * callback. Before the first response the flag holds no value, so getValue returns null.
     * Because setValue notifies observers on every call, two failures in a row deliver true twice.
     */
    public MutableLiveData<Boolean> signUpLoadError = new MutableLiveData<>();
    public MutableLiveData<Boolean> loginLoadError = new MutableLiveData<>();
    public MutableLiveData<Boolean> forgotPasswordLoadError = new MutableLiveData<>();
    public MutableLiveData<Boolean> resetPasswordLoadError = new MutableLiveData<>();
    public MutableLiveData<Boolean> OTPLoadError = new MutableLiveData<>();
    public MutableLiveData<Boolean> currentSurveysError = new MutableLiveData<>();
    public MutableLiveData<Boolean> submitSurveyResponsesError = new MutableLiveData<>();
    public MutableLiveData<Boolean> incompleteSurveyError = new MutableLiveData<>();
    public MutableLiveData<Boolean> updateProfileError = new MutableLiveData<>();
    public MutableLiveData<Boolean> userSurveyStatError = new MutableLiveData<>();
    public MutableLiveData<Boolean> completeSurveyError = new MutableLiveData<>();
    public MutableLiveData<Boolean> surveyLocationError = new MutableLiveData<>();
    public MutableLiveData<Boolean> geoFenceError = new MutableLiveData<>();
    /**
     * Every callback in this class sets loading to false, and nothing here sets it to true. Since
     * the field is public, any true value comes from outside this class.
     */
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();
    /**
     * Only the 401 branches of the token-based calls write this flag, and they only ever write
     * true. LiveData hands its latest value to each new observer, so after an expiry, observers
     * that attach later also receive true.
     */
    public MutableLiveData<Boolean> isSessionExpire = new MutableLiveData<>();

    /**
     * The network client comes from NetworkService.getInstance() once per ViewModel, and every
     * request method here goes through it.
     */
    private NetworkService networkService = NetworkService.getInstance();
    /**
     * Holds every subscription this class creates, so onCleared can dispose all pending requests
     * in one step.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Sends the given map through NetworkService.userSignup without changing it. Any failure,
     * including an HTTP 401, sets signUpLoadError, because this call has no session check.
     */
    public void userSignup(Map<String, String> value)
    {
        // subscribeOn(Schedulers.newThread()) starts a fresh thread for each request.
        // observeOn(mainThread) moves both callbacks onto the main thread, which
        // MutableLiveData.setValue requires.
        disposable.add(
            networkService.userSignup(value)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<Registration>() {
                        @Override
                        public void onSuccess(Registration registration) {
                            // The body is published before the error flag is cleared, so observers
                            // of the data field run before observers of signUpLoadError see false.
                            signUpResponseMutableLiveData.setValue(registration);
                            signUpLoadError.setValue(false);
                            loading.setValue(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The Throwable is dropped, so observers learn only that the request
                            // failed, not why.
                            signUpLoadError.setValue(true);
                            loading.setValue(false);
                        }
                    })
        );
    }

    /**
     * Follows the same pipeline as userSignup and passes the params map through
     * NetworkService.login unchanged. Every failure sets loginLoadError; an HTTP 401 is not
     * treated as an expired session here.
     */
    public void getLogin(Map<String, String> params)
    {
       disposable.add(
               networkService.login(params)
                       .subscribeOn(Schedulers.newThread())
                       .observeOn(AndroidSchedulers.mainThread())
                       .subscribeWith(new DisposableSingleObserver<Login>() {
                           @Override
                           public void onSuccess(Login login) {
                                // The Login body is stored before loginLoadError is set to false,
                                // so an observer of the error flag can already read the new body.
                                loginMutableLiveData.setValue(login);
                               loginLoadError.setValue(false);
                               loading.setValue(false);
                           }

                           @Override
                           public void onError(Throwable e) {
                              // The Throwable is discarded, so no failure detail reaches
                              // observers.
                              loginLoadError.setValue(true);
                              loading.setValue(false);
                           }
                       })
       );
    }


    /**
     * Sends the params map through NetworkService.forgotPasswordResponse and publishes the
     * ForgotPassword result to forgotPasswordData. Any error sets forgotPasswordLoadError.
     */
    public void forgotPassword(Map<String, String> params)
    {
        disposable.add(
                networkService.forgotPasswordResponse(params)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<ForgotPassword>() {
                            @Override
                            public void onSuccess(ForgotPassword forgotPassword) {
                                forgotPasswordData.setValue(forgotPassword);
                                forgotPasswordLoadError.setValue(false);
                                loading.setValue(false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // There is no special case for 401 here. Network errors and HTTP
                                // errors both end up as the same true flag.
                                forgotPasswordLoadError.setValue(true);
                                loading.setValue(false);

                            }
                        })
        );
    }

    /**
     * Returns the same ForgotPassword type as forgotPassword, but the result goes to OTPData and
     * OTPLoadError. That way screens watching the first step are not notified by this one.
     */
    public void verifyOTPResponse(Map<String, String> params)
    {
        disposable.add(
                networkService.verifyOTPResponse(params)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<ForgotPassword>() {
                            @Override
                            public void onSuccess(ForgotPassword forgotPassword) {
                                // Storing the body in OTPData keeps the earlier result in
                                // forgotPasswordData unchanged.
                                OTPData.setValue(forgotPassword);
                                OTPLoadError.setValue(false);
                                loading.setValue(false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                OTPLoadError.setValue(true);
                                loading.setValue(false);
                            }
                        })
        );
    }

    /**
     * Sends the params map through NetworkService.resetPasswordResponse and writes only to
     * resetPasswordData and resetPasswordLoadError. The other two ForgotPassword fields are left
     * as they were.
     */
    public void resetPasswordResponse(Map<String, String> params)
    {
        disposable.add(
                networkService.resetPasswordResponse(params)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<ForgotPassword>() {
                            @Override
                            public void onSuccess(ForgotPassword forgotPassword) {
                                resetPasswordData.setValue(forgotPassword);
                                resetPasswordLoadError.setValue(false);
                                loading.setValue(false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // As with the other password calls, every failure sets this flag,
                                // whatever its cause.
                                resetPasswordLoadError.setValue(true);
                                loading.setValue(false);
                            }
                        })
        );
    }

    /**
     * The token is passed through unchanged. From here on, every call that takes a token maps a
     * 401 HttpException (a refused token) to isSessionExpire.
     */
    public void getCurrentSurveysResponse(String token)
    {
        // A current-survey request goes through the same new-thread and main-thread pipeline, and
        // its subscription is tracked so onCleared can dispose of it.
        disposable.add(
                networkService.getCurrentSurveysResponse(token)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<CurrentSurveys>() {
                            @Override
                            public void onSuccess(CurrentSurveys data) {
                                currentSurveysMutableLiveData.setValue(data);
                                currentSurveysError.setValue(false);
                                loading.setValue(false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Retrofit raises HttpException for a response with a non-2xx
                                // status. Other errors, such as an IOException from a dropped
                                // connection, skip the status check and set currentSurveysError
                                // directly.
                                if (e instanceof HttpException) {
                                    int code = ((HttpException) e).code();
                                    // A 401 HttpException is taken as an expired session: only
                                    // isSessionExpire is raised, and currentSurveysError keeps its
                                    // last value, so screens must watch both flags to react to
                                    // every failure.
                                    if (code == 401) {
                                        isSessionExpire.setValue(true);
                                    } else {
                                        currentSurveysError.setValue(true);
                                    }
                                }else{
                                    // For example, a timeout reaches this branch and sets
                                    // currentSurveysError to true. A 500 response instead reaches
                                    // the inner else with code 500 and sets the same flag.
                                    currentSurveysError.setValue(true);
                                }
                                // This runs after every branch, so loading is cleared whether the
                                // failure was a 401, another status or a non-HTTP error.
                                loading.setValue(false);

                            }
                        })
        );
    }

    // get incomplete survey
    public void getIncompleteSurveyResponses(String token)
    {
        // Sends the token through NetworkService.getIncompleteSurveyResponses and publishes the
        // body to incompleteSurveyMutableLiveData.
        disposable.add(
                networkService.getIncompleteSurveyResponses(token)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<IncompleteSurveyResponses>() {
                            @Override
                            public void onSuccess(IncompleteSurveyResponses data) {
                                incompleteSurveyMutableLiveData.setValue(data);
                                incompleteSurveyError.setValue(false);
                                loading.setValue(false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // For example, a 404 gives code 404 and sets
                                // incompleteSurveyError. A 401 sets only isSessionExpire, and a
                                // connection failure falls through to the outer else.
                                if (e instanceof HttpException) {
                                    int code = ((HttpException) e).code();
                                    // The same 401 rule as for current surveys applies here: on
                                    // expiry incompleteSurveyError is left unchanged.
                                    if (code == 401) {
                                        isSessionExpire.setValue(true);
                                    } else {
                                        incompleteSurveyError.setValue(true);
                                    }
                                }else{
                                    incompleteSurveyError.setValue(true);
                                }
                                loading.setValue(false);

                            }
                        })
        );
    }

    // user submit Survey Response
    public void surveyResponse(String token, Map<String, Object> value)
    {
        // The map's values are typed Object, so answers can be numbers, lists or nested maps
        // rather than only strings. The map goes to NetworkService.surveyResponse together with
        // the token.
        disposable.add(
                networkService.surveyResponse(token, value)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<SubmitSurveyResponses>() {
                            @Override
                            public void onSuccess(SubmitSurveyResponses data) {
                                // The server's reply to the submission is stored first, then the
                                // error flag is cleared. Observers of the flag therefore see the
                                // reply already in place.
                                submitSurveyResponsesMutableLiveData.setValue(data);
                                submitSurveyResponsesError.setValue(false);
                                loading.setValue(false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (e instanceof HttpException) {
                                    int code = ((HttpException) e).code();
                                    // On a 401 the submit error flag is not set, so a screen that
                                    // watches only submitSurveyResponsesError sees no failure when
                                    // the session has expired.
                                    if (code == 401) {
                                        isSessionExpire.setValue(true);
                                    } else {
                                        submitSurveyResponsesError.setValue(true);
                                    }
                                }else{
                                    submitSurveyResponsesError.setValue(true);
                                }
                                loading.setValue(false);
                                // The log line runs for every failure, including 401s, and records
                                // the Throwable's string form under the "DevTag" tag.
                                Log.d("DevTag", "survey error: "+e);
                            }
                        })
        );
    }

    // submit Survey response end

    // update Profile Response
    public void updateProfileResponse(String token, Map<String, String> value)
    {
        // Sends the token and the map of changed profile fields through
        // NetworkService.updateProfileResponse. The reply goes to updateProfileData.
        disposable.add(
                networkService.updateProfileResponse(token, value)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<UpdateProfileResponses>() {
                            @Override
                            public void onSuccess(UpdateProfileResponses data) {
                                updateProfileData.setValue(data);
                                updateProfileError.setValue(false);
                                loading.setValue(false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (e instanceof HttpException) {
                                    int code = ((HttpException) e).code();
                                    // Profile updates follow the same session rule: a 401 raises
                                    // isSessionExpire instead of updateProfileError.
                                    if (code == 401) {
                                        isSessionExpire.setValue(true);
                                    } else {
                                        updateProfileError.setValue(true);
                                    }
                                }else{
                                    // Errors that are not HTTP errors, such as a lost connection,
                                    // also set updateProfileError to true.
                                    updateProfileError.setValue(true);
                                }
                                loading.setValue(false);

                            }
                        })
        );
    }
    // update profile end

    // survey info
    public void getUserSurveyStat(String token)
    {
        // Fetches the statistics for the token's user and stores them in userSurveyStatData. It
        // follows the same error rules as the other token-based calls.
        disposable.add(
                networkService.getUserSurveyStat(token)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<UserSurveyStat>() {
                            @Override
                            public void onSuccess(UserSurveyStat data) {
                                userSurveyStatData.setValue(data);
                                userSurveyStatError.setValue(false);
                                loading.setValue(false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (e instanceof HttpException) {
                                    int code = ((HttpException) e).code();
                                    // A 401 here raises isSessionExpire instead of
                                    // userSurveyStatError.
                                    if (code == 401) {
                                        isSessionExpire.setValue(true);
                                    } else {
                                        userSurveyStatError.setValue(true);
                                    }
                                }else{
                                    // For example, a parse failure of the response body is not an
                                    // HttpException, so it lands here and sets userSurveyStatError
                                    // to true.
                                    userSurveyStatError.setValue(true);
                                }
                                loading.setValue(false);

                            }
                        })
        );
    }
    // survey info end

    // survey location list
    public void surveyLocationList(String token)
    {
        // Fetches the survey location list for the token and publishes it to surveyLocationData. A
        // success also sets surveyLocationError back to false.
        disposable.add(
                networkService.surveyLocationList(token)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<SurveyLocationResponse>() {
                            @Override
                            public void onSuccess(SurveyLocationResponse data) {
                                surveyLocationData.setValue(data);
                                surveyLocationError.setValue(false);
                                loading.setValue(false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (e instanceof HttpException) {
                                    int code = ((HttpException) e).code();
                                    // A 401 here raises isSessionExpire instead of
                                    // surveyLocationError.
                                    if (code == 401) {
                                        isSessionExpire.setValue(true);
                                    } else {
                                        surveyLocationError.setValue(true);
                                    }
                                }else{
                                    // Any failure other than an HTTP response, such as no network,
                                    // ends up in surveyLocationError.
                                    surveyLocationError.setValue(true);
                                }
                                loading.setValue(false);

                            }
                        })
        );
    }
    // for survey location list end

    // for geo fence list
    public void geofenceList(String token)
    {
        // Fetches the geofence list for the token and publishes the GeoFenceResponse to
        // geoFenceData. Failures use the same 401 split as the other token-based calls.
        disposable.add(
                networkService.geofenceList(token)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<GeoFenceResponse>() {
                            @Override
                            public void onSuccess(GeoFenceResponse data) {
                                geoFenceData.setValue(data);
                                geoFenceError.setValue(false);
                                loading.setValue(false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (e instanceof HttpException) {
                                    int code = ((HttpException) e).code();
                                    // A 401 here raises isSessionExpire instead of geoFenceError.
                                    if (code == 401) {
                                        isSessionExpire.setValue(true);
                                    } else {
                                        geoFenceError.setValue(true);
                                    }
                                }else{
                                    // For example, a timeout while fetching the geofences sets
                                    // geoFenceError to true and then clears loading.
                                    geoFenceError.setValue(true);
                                }
                                loading.setValue(false);

                            }
                        })
        );
    }
    // for geo fence list end

    // for complete survey
    public void completeSurvey(String token, String id)
    {
        // Sends both the token and the survey id to NetworkService.completeSurvey. The reply goes
        // to completeSurveyData.
        disposable.add(
                networkService.completeSurvey(token, id)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<CompleteSurveyResponse>() {
                            @Override
                            public void onSuccess(CompleteSurveyResponse data) {
                                completeSurveyData.setValue(data);
                                completeSurveyError.setValue(false);
                                loading.setValue(false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (e instanceof HttpException) {
                                    int code = ((HttpException) e).code();
                                    // A 401 here raises isSessionExpire instead of
                                    // completeSurveyError.
                                    if (code == 401) {
                                        isSessionExpire.setValue(true);
                                    } else {
                                        completeSurveyError.setValue(true);
                                    }
                                }else{
                                    // A failure that is not HTTP sets completeSurveyError, the
                                    // same as any non-401 status.
                                    completeSurveyError.setValue(true);
                                }
                                loading.setValue(false);

                            }
                        })
        );
    }

    // for complete survey end

    @Override
    protected void onCleared() {
        // Runs when the ViewModel is cleared.
        super.onCleared();
        // clear() disposes every pending subscription, so callbacks for requests still in flight
        // never run and never call setValue after this point. Unlike dispose(), clear() leaves the
        // container able to accept new subscriptions.
        disposable.clear();
    }


}
