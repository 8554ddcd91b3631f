/*
 * Declares the app's HTTP contract with the learning server as a Retrofit interface. Each method
 * maps to one endpoint path resolved against BASE_URL, and Retrofit generates the implementation
 * that builds the request and turns the response into the schema types. A returned Call sends
 * nothing until it is executed or enqueued. Many endpoints identify the user by an auth_token
 * passed as a query or form value.
 */
package com.telravio.eclearninglms.Network;

import android.text.Editable;

import com.telravio.eclearninglms.JSONSchemas.CategorySchema;
import com.telravio.eclearninglms.JSONSchemas.CourseDetailsSchema;
import com.telravio.eclearninglms.JSONSchemas.CourseSchema;
import com.telravio.eclearninglms.JSONSchemas.LanguageSchema;
import com.telravio.eclearninglms.JSONSchemas.LessonCompletionSchema;
import com.telravio.eclearninglms.JSONSchemas.LiveclassSchema;
import com.telravio.eclearninglms.JSONSchemas.SectionSchema;
import com.telravio.eclearninglms.JSONSchemas.StatusSchema;
import com.telravio.eclearninglms.JSONSchemas.SubjectSchema;
import com.telravio.eclearninglms.JSONSchemas.SystemSettings;
import com.telravio.eclearninglms.JSONSchemas.UserSchema;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface Api {
    /**
     * The quiz web-view address and the REST root share this scheme-and-host prefix, so changing
     * the host here moves both.
     */
    String BASE_URL_PREFIX = "https://app.example";
    /**
     * Retrofit requires a base URL ending in a slash and resolves each relative path against it,
     * so "categories" becomes BASE_URL_PREFIX + "/api/categories".
     */
    String BASE_URL = BASE_URL_PREFIX + "/api/";
    /**
     * Sits outside "/api/" and is not used by any method here, so it is a page address rather than
     * a Retrofit base.
     */
    String QUIZ_BASE_URL=BASE_URL_PREFIX +"/home/quiz_mobile_web_view/";

    @GET("categories")
    Call<List<CategorySchema>> getCategories();

    @GET("languages")
    Call<List<LanguageSchema>> getLanguages();

    /**
     * The id travels in the query string, so getCourses(5) requests
     * "category_wise_course?category_id=5".
     */
    @GET("category_wise_course")
    Call<List<CourseSchema>> getCourses(@Query("category_id") int category_id);

    @GET("course_details_by_id")
    Call<List<CourseDetailsSchema>> getCourseDetails(@Query("auth_token") String authToken, @Query("course_id") int course_id);

    @GET("zoom")
    Call<List<LiveclassSchema>> zoom(@Query("auth_token") String authToken);

    /**
     * With Call<String> the body reaches the caller as text, and the caller parses it.
     */
    @GET("get_message_list")
    Call<String> getMessageList(@Query("user_id") int user_id);

    @GET("get_messages")
    Call<String> getMessages(@Query("message_thread_code") String message_thread_code);

    /**
     * Sending a reply is a GET, so the thread code, sender id and message text all go URL-encoded
     * into the query string.
     */
    @GET("send_reply_message")
    Call<String> getReplymessage(@Query("message_thread_code") String message_thread_code,@Query("userID") String userID,@Query("message") String message);

    @GET("users")
    Call<String> getUserList();

    @GET("send_new_private_message")
    Call<String> getCompose(@Query("message")String message,@Query("userID") String userID,@Query("receiver") String receiver);

    @FormUrlEncoded
    @POST("forgot_password")
    Call<UserSchema> getOTPverify_forgot_pw(@Field("otp") String otp,@Field("password") String password,@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("verify_otp")
    Call<UserSchema> getOTPverify(@Field("otp") String otp, @Field("device_id") String device_id, @Field("user_id") String user_id);

    @GET("top_courses")
    Call<List<CourseSchema>> getTopCourses();

    /**
     * Retrofit converts a non-String argument with toString, so the Editable's text is read when
     * the request is built, not when this method is called.
     */
    @GET("courses_by_search_string")
    Call<List<CourseSchema>> getCoursesBySearchString(@Query("search_string") Editable search_string);

    @GET("sections")
    Call<List<SectionSchema>> getAllSections(@Query("auth_token") String auth_token, @Query("course_id") int course_id);

    /**
     * Hits the same "sections" endpoint as getAllSections but maps the JSON onto SubjectSchema, so
     * the two methods differ only in how the one response is read.
     */
    @GET("sections")
    Call<List<SubjectSchema>> getAllSubjects(@Query("auth_token") String auth_token, @Query("course_id") int course_id);

    @GET("sections_sub")
    Call<List<SectionSchema>> getAllSections_sub(@Query("auth_token") String auth_token, @Query("course_id") int course_id,@Query("subject_id") int subject_id);
    @GET("sections_att")
    Call<List<SectionSchema>> getAllSections_attach(@Query("auth_token") String auth_token, @Query("course_id") int course_id,@Query("subject_id") int subject_id);
    @GET("sections_chapter_by_subject")
    Call<List<SubjectSchema>> getAllChapterBySubject(@Query("auth_token") String auth_token, @Query("course_id") int course_id,@Query("subject_id") int subject_id);

    @GET("sections_lesson_new")
    Call<List<SectionSchema>> getAllSections_lesson(@Query("auth_token") String auth_token, @Query("course_id") int course_id,@Query("chapter_id") int chapter_id);

    @GET("sections_video")
    Call<List<SectionSchema>> getAllSections_video(@Query("auth_token") String auth_token, @Query("course_id") int course_id);




    @GET("userdata")
    Call<UserSchema> getUserProfileInfo(@Query("auth_token") String auth_token);

    @GET("course_object_by_id")
    Call<CourseSchema> getCourseObject(@Query("course_id") int course_id);

    /**
     * Progress is stored through a GET whose lesson id and progress value are both query
     * parameters.
     */
    @GET("save_course_progress")
    Call<LessonCompletionSchema> saveCourseProgress(@Query("auth_token") String auth_token, @Query("lesson_id") int lesson_id, @Query("progress") int progress);

    @FormUrlEncoded
    @POST("login")
    Call<UserSchema> getUserDetails(@Field("email") Editable email, @Field("password") Editable password);

    @GET("login_forgot")
    Call<UserSchema> getForgotPassword(@Query("email") String email, @Query("device_id") String deviceId);
    @FormUrlEncoded
    @POST("signup_mobile")
    Call<StatusSchema> signUpMobile(@Field("f_name") String f_name, @Field("l_name") String l_name, @Field("email") String email, @Field("phone") String phone, @Field("school") String school, @Field("course") String course, @Field("district") String district, @Field("place") String place, @Field("password") String password);


    @GET("my_courses")
    Call<List<CourseSchema>> getMyCourses(@Query("auth_token") String auth_token);

    @GET("my_wishlist")
    Call<List<CourseSchema>> getMyWishlist(@Query("auth_token") String auth_token);

    /**
     * The token is sent as its own named part built from a RequestBody. The image part has no name
     * in the annotation, so the MultipartBody.Part passed in must carry its own form-data name and
     * filename.
     */
    @Multipart
    @POST("upload_user_image")
    Call<StatusSchema> uploadUserImage(@Part("auth_token") RequestBody auth_token, @Part MultipartBody.Part image);

    /**
     * Every profile field is an Editable converted with toString, so each one sends the edit box's
     * current text.
     */
    @FormUrlEncoded
    @POST("update_userdata")
    Call<UserSchema> updateUserData(@Field("auth_token") String auth_token, @Field("first_name") Editable first_name, @Field("last_name") Editable last_name, @Field("email") Editable email, @Field("biography") Editable bio, @Field("twitter_link") Editable twitter, @Field("facebook_link") Editable fb, @Field("linkedin_link") Editable linkedin);

    @GET("toggle_wishlist_items")
    Call<StatusSchema> toggleWishListItems(@Query("auth_token") String auth_token, @Query("course_id") int course_id);

    @FormUrlEncoded
    @POST("update_password")
    Call<StatusSchema> updatePassword(@Field("auth_token") String auth_token, @Field("current_password") Editable current_password, @Field("new_password") Editable new_password, @Field("confirm_password") Editable confirm_password);

    /**
     * Retrofit leaves out a query parameter whose value is null, so a caller can drop any of these
     * filters by passing null.
     */
    @GET("filter_course")
    Call<List<CourseSchema>> getFilteredCourses(@Query("selected_category") String selectedCategory, @Query("selected_price") String selectedPrice, @Query("selected_level") String selectedLevel, @Query("selected_language") String selectedLanguage, @Query("selected_rating") String selectedRating, @Query("selected_search_string") String selectedSearchString);
    /**
     * Sends the installed version as a query value and returns the server's reply as text.
     */
    @GET("app_version")
    Call<String> CheckAppVersion(@Query("app_version") String app_version );


    /**
     * Takes no arguments and parses the reply as one SystemSettings object, not a list.
     */
    @GET("system_settings")
    Call<SystemSettings> getSystemSettings();


}
