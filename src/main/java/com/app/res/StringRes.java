package com.app.res;

/**
 * String resource IDs with type byte 0x06. Resources are looked up by number, so each value must
 * match the entry the packaged resource table gives this name. As static final ints these are
 * compile-time constants. javac copies each value into every class that reads it, so a changed
 * number reaches those classes only once they are recompiled.
 */
public final class StringRes {
  /**
   * accounts is entry 32 (0x7f060020), the first after the common_* block. The remaining names
   * then rise by one in name order up to welcome_uninstall_notice at 152 (0x7f060098).
   */
  public static final int accounts=2131099680;
  public static final int action_bar_help_menu=2131099681;
  /**
   * This action_settings is 0x7f060022, while the ViewIdRes field of the same name is 0x7f0e009a.
   * Only the type byte separates them.
   */
  public static final int action_settings=2131099682;
  public static final int add_unit_id=2131099683;
  public static final int address=2131099684;
  public static final int app_name=2131099685;
  public static final int audio_recording=2131099686;
  public static final int auth_google_play_services_client_facebook_display_name=2131099687;
  public static final int auth_google_play_services_client_google_display_name=2131099688;
  public static final int battery_level=2131099689;
  public static final int battery_level_dialog_title=2131099690;
  public static final int battery_level_summary=2131099691;
  public static final int button_change_password=2131099692;
  public static final int button_customize_lock_screen=2131099693;
  public static final int button_email=2131099694;
  public static final int button_security_options=2131099695;
  /**
   * The common_* strings hold the lowest entries, 0 to 31 (0x7f060000 to 0x7f06001f), even though
   * they are listed between button_security_options and device_unique_id. Position by name says
   * nothing about the number.
   */
  public static final int common_android_wear_notification_needs_update_text=2131099648;
  public static final int common_android_wear_update_text=2131099649;
  public static final int common_android_wear_update_title=2131099650;
  public static final int common_google_play_services_api_unavailable_text=2131099651;
  public static final int common_google_play_services_enable_button=2131099652;
  public static final int common_google_play_services_enable_text=2131099653;
  public static final int common_google_play_services_enable_title=2131099654;
  public static final int common_google_play_services_error_notification_requested_by_msg=2131099655;
  public static final int common_google_play_services_install_button=2131099656;
  public static final int common_google_play_services_install_text_phone=2131099657;
  public static final int common_google_play_services_install_text_tablet=2131099658;
  public static final int common_google_play_services_install_title=2131099659;
  public static final int common_google_play_services_invalid_account_text=2131099660;
  public static final int common_google_play_services_invalid_account_title=2131099661;
  public static final int common_google_play_services_needs_enabling_title=2131099662;
  public static final int common_google_play_services_network_error_text=2131099663;
  public static final int common_google_play_services_network_error_title=2131099664;
  public static final int common_google_play_services_notification_needs_update_title=2131099665;
  public static final int common_google_play_services_notification_ticker=2131099666;
  public static final int common_google_play_services_sign_in_failed_text=2131099667;
  public static final int common_google_play_services_sign_in_failed_title=2131099668;
  public static final int common_google_play_services_unknown_issue=2131099669;
  public static final int common_google_play_services_unsupported_text=2131099670;
  public static final int common_google_play_services_unsupported_title=2131099671;
  public static final int common_google_play_services_update_button=2131099672;
  public static final int common_google_play_services_update_text=2131099673;
  public static final int common_google_play_services_update_title=2131099674;
  public static final int common_google_play_services_updating_text=2131099675;
  public static final int common_google_play_services_updating_title=2131099676;
  public static final int common_open_on_phone=2131099677;
  public static final int common_signin_button_text=2131099678;
  public static final int common_signin_button_text_long=2131099679;
  /**
   * device_unique_id is entry 48 (0x7f060030), directly after button_security_options (47). The
   * common_* fields listed between them are numbered separately.
   */
  public static final int device_unique_id=2131099696;
  public static final int device_unique_id_summary=2131099697;
  public static final int dismiss_phone_ringer=2131099698;
  public static final int dummy_button=2131099699;
  public static final int duration_summary=2131099700;
  public static final int duration_title=2131099701;
  public static final int email_address=2131099702;
  public static final int email_address_summary=2131099703;
  public static final int email_body_header_content_battery_low=2131099704;
  public static final int email_body_header_content_motionsense=2131099705;
  public static final int email_body_header_content_phone_ring_sms=2131099706;
  public static final int email_body_header_content_sim_absent_to_present=2131099707;
  public static final int email_body_header_content_sim_icon=2131099708;
  public static final int email_body_header_content_sim_removed=2131099709;
  public static final int email_body_header_content_sim_replaced=2131099710;
  public static final int email_body_header_content_unlockFailed=2131099711;
  public static final int email_body_header_content_welcome=2131099712;
  public static final int email_body_header_epilogue=2131099713;
  public static final int email_body_header_prologue=2131099714;
  public static final int email_body_signature=2131099715;
  public static final int email_notification_text=2131099716;
  /**
   * Within a pair, the number follows name order, not role. email_pic_num_pref_summary
   * (0x7f060045, 69) sits just below email_pic_num_pref_title (70).
   */
  public static final int email_pic_num_pref_summary=2131099717;
  public static final int email_pic_num_pref_title=2131099718;
  public static final int email_subject_battery_low=2131099719;
  public static final int email_subject_motionsense=2131099720;
  public static final int email_subject_phone_ring_sms=2131099721;
  public static final int email_subject_sim_absent_to_present=2131099722;
  public static final int email_subject_sim_removed=2131099723;
  public static final int email_subject_sim_replaced=2131099724;
  public static final int email_subject_unlockFailed=2131099725;
  public static final int email_subject_welcome=2131099726;
  public static final int emergency_number=2131099727;
  public static final int firstname_lastname=2131099728;
  public static final int ga_trackingId=2131099729;
  public static final int gcm_defaultSenderId=2131099730;
  public static final int gcm_sender_id=2131099731;
  public static final int help_for_secret_control=2131099732;
  public static final int help_menu_title=2131099733;
  public static final int image_view_content_des=2131099734;
  public static final int menu_settings=2131099735;
  public static final int number_picker_duration_dialog_title=2131099736;
  public static final int number_picker_duration_text=2131099737;
  public static final int number_picker_snapshot_dialog_title=2131099738;
  public static final int number_picker_snapshot_text=2131099739;
  public static final int number_picker_video_text=2131099740;
  public static final int owners_address=2131099741;
  public static final int owners_address_summary=2131099742;
  public static final int owners_name=2131099743;
  public static final int owners_name_summary=2131099744;
  public static final int phone_finder_sms_category=2131099745;
  public static final int phone_number=2131099746;
  public static final int pref_default_display_name=2131099747;
  public static final int pref_description_social_recommendations=2131099748;
  public static final int pref_header_data_sync=2131099749;
  public static final int pref_header_general=2131099750;
  public static final int pref_header_notifications=2131099751;
  public static final int pref_increase_volume_gradually_summary=2131099752;
  public static final int pref_increase_volume_gradually_title=2131099753;
  public static final int pref_ringtone_silent=2131099754;
  public static final int pref_title_add_friends_to_messages=2131099755;
  public static final int pref_title_display_name=2131099756;
  public static final int pref_title_new_message_notifications=2131099757;
  public static final int pref_title_ringtone=2131099758;
  public static final int pref_title_social_recommendations=2131099759;
  public static final int pref_title_sync_frequency=2131099760;
  public static final int pref_title_system_sync_settings=2131099761;
  public static final int pref_title_vibrate=2131099762;
  public static final int ringtone_summary=2131099763;
  public static final int ringtone_title=2131099764;
  public static final int sc_pin_summary=2131099765;
  public static final int sc_pin_title=2131099766;
  public static final int select_ringtone_pref=2131099767;
  public static final int select_ringtone_pref_summary=2131099768;
  public static final int send_sms_pin_cb_summary=2131099769;
  public static final int send_sms_pin_cb_title=2131099770;
  public static final int settings_pref_picture=2131099771;
  public static final int sim_serial_number=2131099772;
  public static final int sim_serial_number_summary=2131099773;
  public static final int snap_shot=2131099774;
  public static final int snap_shot_summary=2131099775;
  public static final int stop_alarm_summary=2131099776;
  public static final int stop_alarm_title=2131099777;
  public static final int summary_emergency_number=2131099778;
  public static final int swipe_animation_pref_summary=2131099779;
  public static final int swipe_animation_pref_title=2131099780;
  public static final int text_action_text=2131099781;
  public static final int text_created_at_text=2131099782;
  public static final int text_event_text=2131099783;
  public static final int text_severity_text=2131099784;
  public static final int title_activity_camera=2131099785;
  public static final int title_activity_main=2131099786;
  public static final int title_activity_map=2131099787;
  public static final int title_activity_phone_ringer_dismiss=2131099788;
  public static final int title_activity_settings=2131099789;
  public static final int title_activity_welcome_fragment=2131099790;
  public static final int toggle_button_off=2131099791;
  public static final int toggle_button_on=2131099792;
  public static final int vibrate_device_summary=2131099793;
  public static final int vibrate_device_title=2131099794;
  public static final int video_capture_pref_summary=2131099795;
  public static final int video_capture_pref_title=2131099796;
  public static final int video_picture_count_detail=2131099797;
  public static final int video_picture_count_summary=2131099798;
  public static final int video_picture_count_title=2131099799;
  public static final int welcome_uninstall_notice=2131099800;
}
