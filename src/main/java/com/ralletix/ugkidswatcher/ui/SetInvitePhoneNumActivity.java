package com.ralletix.ugkidswatcher.ui;

/** The same number screen under the name InviteFamilyMemberActivity starts. */
public class SetInvitePhoneNumActivity extends SetInviteFamimyNumberActivity {
}
