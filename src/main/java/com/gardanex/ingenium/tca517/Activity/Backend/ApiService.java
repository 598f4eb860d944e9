/*
 * Declares the Retrofit endpoints that RetroClient turns into a working client. Each method only
 * builds a Call, and nothing reaches the server until the caller enqueues or executes it. Every
 * argument is sent as a string form field, so lists such as batch_id_array or id_array travel as
 * one string that the caller has already formatted. Gson decodes replies into a few shared
 * wrappers, and SignUpAfterOtpResponse serves many unrelated endpoints as a success flag plus one
 * result map. Retrofit resolves each relative path against the base URL, so that URL must end with
 * a slash.
 */
package com.gardanex.ingenium.tca517.Activity.Backend;

import com.gardanex.ingenium.tca517.Activity.Model.BatchList;
import com.gardanex.ingenium.tca517.Activity.Model.ClassSubjectResponse;
import com.gardanex.ingenium.tca517.Activity.Model.SignUpAfterOtpResponse;
import com.gardanex.ingenium.tca517.Model.SuccessResponse;
import com.gardanex.ingenium.tca517.Model.response.MeetResponse;
import com.gardanex.ingenium.tca517.Model.response.ZoomMeetingResponse;
import com.gardanex.ingenium.tca517.Model.response.applycoupon.ApplyCouponResponse;
import com.gardanex.ingenium.tca517.Model.response.coursedetail.CourseDetailResponse;
import com.gardanex.ingenium.tca517.Model.response.orderid.OrderIdResponse;
import com.gardanex.ingenium.tca517.Model.response.razorpaycredentials.RazorPayCredentialResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The institute's server. Every call is a form-encoded POST to the path of its own name.
 */
public interface ApiService {

    // Batches, attendance

    @FormUrlEncoded
    @POST("getBatchesOfTeacher")
    Call<BatchList> getBatchesOfTeacher(@Field("client_user_id") String client_user_id, @Field("token") String token);

    /**
     * Takes only the institute id; the reply's result is a list of raw maps, one per row.
     */
    @FormUrlEncoded
    @POST("getAllBatchesOfCoaching")
    Call<ClassSubjectResponse> getAllBatchesOfCoaching(@Field("client_client_id") String client_client_id);

    /**
     * isAdmin is sent as text like every other field, so the caller chooses its spelling. The
     * reply is a BatchList rather than a success-flag wrapper.
     */
    @FormUrlEncoded
    @POST("getAllLiveStreamsForAttendance")
    Call<BatchList> getAllLiveStreamsForAttendance(@Field("client_user_id") String client_user_id, @Field("client_client_id") String client_client_id, @Field("isAdmin") String isAdmin);

    /**
     * ActivityAttendance sends its id and type extras unchanged, with the picked date string. It
     * reads the "present" and "absent" lists from the result map.
     */
    @FormUrlEncoded
    @POST("getAttendanceDateWise")
    Call<SignUpAfterOtpResponse> getAttendanceDateWise(@Field("id") String id, @Field("type") String type, @Field("date") String date);

    /**
     * Records one student against one stream; type is passed through as the caller gives it.
     */
    @FormUrlEncoded
    @POST("addLiveStreamAttendanceOfStudent")
    Call<SignUpAfterOtpResponse> addLiveStreamAttendanceOfStudent(@Field("client_user_id") String client_user_id, @Field("stream_id") String stream_id, @Field("type") String type);

    // Live classes

    @FormUrlEncoded
    @POST("getAllLiveStreamsForTeacher")
    Call<SignUpAfterOtpResponse> getAllLiveStreamsForTeacher(@Field("client_user_id") String client_user_id, @Field("client_client_id") String client_client_id, @Field("isAdmin") String isAdmin);

    /**
     * Unlike getAllLiveStreamsForTeacher, this one takes only the user id, with no institute or
     * isAdmin field.
     */
    @FormUrlEncoded
    @POST("getCurrentLiveStreamsForTeacher")
    Call<SignUpAfterOtpResponse> getCurrentLiveStreamsForTeacher(@Field("client_user_id") String client_user_id);

    /**
     * Creates a stream from a link the caller already has. batch_id_array is a single string, so
     * the caller must format the batch list before calling.
     */
    @FormUrlEncoded
    @POST("addLiveStreamLatest")
    Call<SignUpAfterOtpResponse> addLiveStreamLatest(@Field("stream_link") String stream_link, @Field("duration") String duration, @Field("client_user_id") String client_user_id, @Field("batch_id_array") String batch_id_array, @Field("client_client_id") String client_client_id, @Field("name") String name, @Field("contact") String contact);

    /**
     * Same batch and institute fields as addLiveStreamLatest, but no stream_link, name or contact.
     */
    @FormUrlEncoded
    @POST("addBigBlueButtonLiveStream")
    Call<SignUpAfterOtpResponse> addBigBlueButtonLiveStream(@Field("duration") String duration, @Field("client_user_id") String client_user_id, @Field("batch_id_array") String batch_id_array, @Field("client_client_id") String client_client_id);

    /**
     * The caller supplies the meeting id and password. The reply has its own type,
     * ZoomMeetingResponse.
     */
    @FormUrlEncoded
    @POST("addZoomMeeting")
    Call<ZoomMeetingResponse> addZoomMeeting(@Field("duration") String duration, @Field("meeting_id") String meeting_id, @Field("batch_id_array") String batch_id_array, @Field("client_user_id") String client_user_id, @Field("password") String password);

    /**
     * Same fields as addZoomMeeting without the password, and the reply is a MeetResponse.
     */
    @FormUrlEncoded
    @POST("addGoogleMeeting")
    Call<MeetResponse> addGoogleMeeting(@Field("duration") String duration, @Field("meeting_id") String meeting_id, @Field("batch_id_array") String batch_id_array, @Field("client_user_id") String client_user_id);

    /**
     * Takes the stream_id of a stream that already exists, together with the link and the
     * teacher's name and contact.
     */
    @FormUrlEncoded
    @POST("startAlphaStream")
    Call<SignUpAfterOtpResponse> startAlphaStream(@Field("stream_link") String stream_link, @Field("stream_id") String stream_id, @Field("client_user_id") String client_user_id, @Field("name") String name, @Field("contact") String contact, @Field("client_client_id") String client_client_id);

    /**
     * stream_type is sent beside the id, so the caller must pass the type the stream was created
     * with.
     */
    @FormUrlEncoded
    @POST("deleteLiveStreamLatest")
    Call<SignUpAfterOtpResponse> deleteLiveStreamLatest(@Field("stream_id") String stream_id, @Field("stream_type") String stream_type);

    // Notices

    @FormUrlEncoded
    @POST("sendNotificationForBatch")
    Call<ClassSubjectResponse> sendNotificationForBatch(@Field("message") String message, @Field("title") String title, @Field("type") String type, @Field("batch_array") String batch_array, @Field("topic_array") String topic_array, @Field("client_client_id") String client_client_id, @Field("client_user_id") String client_user_id);

    /**
     * ActivitySelectParents reads first_name, last_name and client_user_id from each result map.
     * Gson decodes JSON numbers in a raw map as Double, so the id arrives as a Double.
     */
    @FormUrlEncoded
    @POST("getParentsOfBatches")
    Call<ClassSubjectResponse> getParentsOfBatches(@Field("batch_id_array") String batch_id_array);

    @FormUrlEncoded
    @POST("sendNotice")
    Call<ClassSubjectResponse> sendNotice(@Field("notice_message") String notice_message, @Field("user") String user, @Field("id_array") String id_array, @Field("client_client_id") String client_client_id, @Field("client_user_id") String client_user_id);

    // CRM

    @FormUrlEncoded
    @POST("getInquiryAndAdmissionDetailsOfClient")
    Call<SignUpAfterOtpResponse> getInquiryAndAdmissionDetailsOfClient(@Field("client_client_id") String client_client_id);

    // Courses and payment

    @FormUrlEncoded
    @POST("getCourseDetails")
    Call<CourseDetailResponse> getCourseDetails(@Field("course_id") String course_id, @Field("client_client_id") String client_client_id);

    /**
     * The course and user ids travel with the code, so a reply applies to this student and course
     * only.
     */
    @FormUrlEncoded
    @POST("checkCouponCode")
    Call<ApplyCouponResponse> checkCouponCode(@Field("client_client_id") String client_client_id, @Field("course_id") String course_id, @Field("coupon_code") String coupon_code, @Field("client_user_id") String client_user_id);

    /**
     * Takes a coupon_id, not the typed code; the caller gets the id from the coupon check.
     */
    @FormUrlEncoded
    @POST("subscribeStudentToCourse")
    Call<SuccessResponse> subscribeStudentToCourse(@Field("course_id") String course_id, @Field("client_user_id") String client_user_id, @Field("coupon_id") String coupon_id);

    /**
     * amount is a string, so its format and units are whatever the caller writes.
     */
    @FormUrlEncoded
    @POST("createRazorpayCourseOrder")
    Call<OrderIdResponse> createRazorpayCourseOrder(@Field("course_id") String course_id, @Field("client_user_id") String client_user_id, @Field("coupon_id") String coupon_id, @Field("amount") String amount);

    /**
     * production_or_development comes from BaseActivity, which reads a string resource.
     */
    @FormUrlEncoded
    @POST("getRazorPayCredentials")
    Call<RazorPayCredentialResponse> getRazorPayCredentials(@Field("production_or_development") String production_or_development, @Field("client_client_id") String client_client_id);

    /**
     * Sends the gateway's order_id together with the course_order_id that the server links to it.
     */
    @FormUrlEncoded
    @POST("fetchOrderByIDForCourse")
    Call<SignUpAfterOtpResponse> fetchOrderByIDForCourse(@Field("order_id") String order_id, @Field("course_order_id") String course_order_id, @Field("production_or_development") String production_or_development);

    /**
     * Same course, user, coupon and amount fields as the order call, plus currency_code and the
     * institute id.
     */
    @FormUrlEncoded
    @POST("genrateTokenForCourseOrder")
    Call<SignUpAfterOtpResponse> genrateTokenForCourseOrder(@Field("client_client_id") String client_client_id, @Field("course_id") String course_id, @Field("client_user_id") String client_user_id, @Field("coupon_id") String coupon_id, @Field("amount") String amount, @Field("currency_code") String currency_code, @Field("production_or_development") String production_or_development);

    /**
     * Same three fields as fetchOrderByIDForCourse, posted to the second gateway's path.
     */
    @FormUrlEncoded
    @POST("fetchOrderByIDForCourseCashFree")
    Call<SignUpAfterOtpResponse> fetchOrderByIDForCourseCashFree(@Field("order_id") String order_id, @Field("course_order_id") String course_order_id, @Field("production_or_development") String production_or_development);
}
