/*
 * Shows the signed-in user's profile in two sections that are edited separately: the account
 * password and the personal details (given name, surname, country, birthday, gender, language).
 * When the view is created the fragment loads the user from the club API and keeps it in mUser.
 * fillContent copies mUser into the views, turning stored codes such as "m", "de" or a country ISO
 * code into display strings. Each section's edit mode changes field focus, backgrounds and click
 * handlers. Saving turns the display strings back into codes, sends them through saveUser and
 * reloads the user through loadUserData before the section's callback updates the screen. Logout
 * goes to the user helper, which reports back through the two logout listener methods.
 */
package at.cyvovio.laola1tv.fragments.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import at.cyvovio.laola1clublibrary.api.L1ClubApiClient;
import at.cyvovio.laola1clublibrary.pojos.v3.data.L1ClubUserData;
import at.cyvovio.laola1tv.R;
import at.cyvovio.laola1tv.fragments.user.listener.L1TVClubListener;
import at.cyvovio.laola1tv.fragments.user.listener.L1TVLogoutListener;
import at.cyvovio.laola1tv.models.L1TVCountry;
import at.cyvovio.laola1tv.utils.L1TVUserHelper;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class L1TVUserDataProfilFragment extends L1TVUserBaseFragment implements L1TVLogoutListener
{
    @BindView(R.id.logout)
    Button mLogout;

    @BindView(R.id.edit_user_data)
    View mEditUserData;

    @BindView(R.id.save_user_data)
    View mSaveUserData;

    @BindView(R.id.cancel_user_data)
    View mCancelUserData;

    @BindView(R.id.edit_user_data_actions)
    View mEditUserDataActions;

    @BindView(R.id.edit_personal_data)
    View mEditPersonalData;

    @BindView(R.id.edit_personal_data_actions)
    View mEditPersonalDataActions;

    @BindView(R.id.save_personal_data)
    View mSavePersonalData;

    @BindView(R.id.cancel_personal_data)
    View mCancelPersonalData;

    @BindView(R.id.username)
    TextView mUsername;

    @BindView(R.id.email)
    TextView mEmail;

    /**
     * Read-only password row, shown outside edit mode and hidden while the user-data section is
     * being edited.
     */
    @BindView(R.id.password)
    View mCurrentPasswordContainer;

    /**
     * Holds the old, new and repeat password inputs; it is visible only while the user-data
     * section is in edit mode.
     */
    @BindView(R.id.password_container)
    View mNewPasswordContainer;

    @BindView(R.id.old_password)
    EditText mOldPassword;

    @BindView(R.id.new_password)
    EditText mNewPassword;

    @BindView(R.id.new_password_repeat)
    EditText mRepeatNewPassword;

    @BindView(R.id.givenname)
    EditText mGivenName;

    @BindView(R.id.surname)
    EditText mSurname;

    @BindView(R.id.country)
    TextView mCountry;

    @BindView(R.id.birthday)
    TextView mBirthday;

    @BindView(R.id.sex)
    TextView mGender;

    @BindView(R.id.language)
    TextView mLanguage;

    /**
     * Last user received from the API; it is null until the first load succeeds, and fillContent
     * does nothing while it is null.
     */
    private L1ClubUserData.User mUser;

    /**
     * Wires every button of both sections, then starts the first load; the progress shown here is
     * hidden by loadUserData on both its success and its error path.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mLogout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                L1TVUserDataProfilFragment.this.logout();
            }
        });

        mEditUserData.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

            }
        });
        mEditPersonalData.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                L1TVUserDataProfilFragment.this.setPersonalDataEditMode(true);
            }
        });
        mCancelPersonalData.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Closes the keyboard and leaves edit mode, then fillContent writes mUser back
                // into the fields so that any typed or picked values are thrown away.
                L1TVUserDataProfilFragment.this.closeKeyBoard();
                L1TVUserDataProfilFragment.this.setPersonalDataEditMode(false);
                L1TVUserDataProfilFragment.this.fillContent();
            }
        });

        mSavePersonalData.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Only the keyboard is closed here; savePesonalData leaves edit mode itself, and
                // only after the server has accepted the change and the user has been reloaded.
                L1TVUserDataProfilFragment.this.closeKeyBoard();
                L1TVUserDataProfilFragment.this.savePesonalData();
            }
        });

        mEditUserData.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                L1TVUserDataProfilFragment.this.setUserDataEditMode(true);
            }
        });

        mCancelUserData.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Only leaves edit mode; the password inputs keep whatever text was typed and are
                // simply hidden.
                L1TVUserDataProfilFragment.this.closeKeyBoard();
                L1TVUserDataProfilFragment.this.setUserDataEditMode(false);
            }
        });

        mSaveUserData.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                L1TVUserDataProfilFragment.this.closeKeyBoard();
                L1TVUserDataProfilFragment.this.saveUserData();
            }
        });

        showProgress();
        loadUserData(new L1TVUserDataCallback()
        {
            @Override
            public void onSuccess(L1ClubUserData.User user)
            {
                // The user has to be stored before fillContent runs, because fillContent reads
                // only mUser.
                L1TVUserDataProfilFragment.this.mUser = user;
                L1TVUserDataProfilFragment.this.fillContent();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // On a restore the views are refilled from mUser; fillContent returns early if no user has
        // been loaded yet or the fragment is not visible.
        if (savedInstanceState != null)
            fillContent();
    }

    /**
     * Swaps the read-only password row for the three inputs and the edit button for save/cancel,
     * or back again; outside edit mode the inputs lose focusability so they cannot take text even
     * if shown.
     */
    private void setUserDataEditMode(boolean editMode)
    {
        if (editMode)
        {
            mCurrentPasswordContainer.setVisibility(View.GONE);
            mNewPasswordContainer.setVisibility(View.VISIBLE);

            mOldPassword.setFocusable(true);
            mOldPassword.setFocusableInTouchMode(true);
            mNewPassword.setFocusable(true);
            mNewPassword.setFocusableInTouchMode(true);
            mRepeatNewPassword.setFocusable(true);
            mRepeatNewPassword.setFocusableInTouchMode(true);

            mEditUserData.setVisibility(View.GONE);
            mEditUserDataActions.setVisibility(View.VISIBLE);
        }
        else
        {
            mCurrentPasswordContainer.setVisibility(View.VISIBLE);
            mNewPasswordContainer.setVisibility(View.GONE);

            mOldPassword.setFocusable(false);
            mOldPassword.setFocusableInTouchMode(false);
            mNewPassword.setFocusable(false);
            mNewPassword.setFocusableInTouchMode(false);
            mRepeatNewPassword.setFocusable(false);
            mRepeatNewPassword.setFocusableInTouchMode(false);

            mEditUserData.setVisibility(View.VISIBLE);
            mEditUserDataActions.setVisibility(View.GONE);
        }
    }

    /**
     * In edit mode the name fields become typeable and the other four fields get an edit
     * background plus a click handler that opens a picker; leaving edit mode sets those handlers
     * to null, so a tap on them does nothing.
     */
    private void setPersonalDataEditMode(boolean editMode)
    {
        if (editMode)
        {
            mGivenName.setBackgroundResource(R.drawable.user_data_edit_field);
            mSurname.setBackgroundResource(R.drawable.user_data_edit_field);
            mCountry.setBackgroundResource(R.drawable.user_data_edit_field);
            mGender.setBackgroundResource(R.drawable.user_data_edit_field);
            mBirthday.setBackgroundResource(R.drawable.user_data_edit_field);
            mLanguage.setBackgroundResource(R.drawable.user_data_edit_field);

            // Only the two name fields become focusable; country, gender, birthday and language
            // are changed solely through their dialogs.
            mGivenName.setFocusableInTouchMode(true);
            mSurname.setFocusableInTouchMode(true);
            mGivenName.setFocusable(true);
            mSurname.setFocusable(true);

            mGender.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    L1TVUserDataProfilFragment.this.createGenderDialog();
                }
            });
            mLanguage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    L1TVUserDataProfilFragment.this.createLanguageDialog();
                }
            });
            mCountry.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    L1TVUserDataProfilFragment.this.createCountryDialog();
                }
            });
            mBirthday.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    createDatePickerDialog(mBirthday);
                }
            });

            mEditPersonalData.setVisibility(View.GONE);
            mEditPersonalDataActions.setVisibility(View.VISIBLE);
        }
        else
        {
            mGivenName.setBackgroundResource(android.R.color.transparent);
            mSurname.setBackgroundResource(android.R.color.transparent);
            mCountry.setBackgroundResource(android.R.color.transparent);
            mGender.setBackgroundResource(android.R.color.transparent);
            mBirthday.setBackgroundResource(android.R.color.transparent);
            mLanguage.setBackgroundResource(android.R.color.transparent);

            mGivenName.setFocusableInTouchMode(false);
            mSurname.setFocusableInTouchMode(false);
            mGivenName.setFocusable(false);
            mSurname.setFocusable(false);

            mGender.setOnClickListener(null);
            mLanguage.setOnClickListener(null);
            mBirthday.setOnClickListener(null);
            mCountry.setOnClickListener(null);

            mEditPersonalData.setVisibility(View.VISIBLE);
            mEditPersonalDataActions.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early when no user has been loaded or isVisible is false, so a load that finishes
     * after the fragment is gone or hidden writes nothing to the views.
     */
    private void fillContent()
    {
        if (mUser == null || !isVisible())
            return;

        mUsername.setText(mUser.username);
        mGivenName.setText(mUser.givenname);
        mSurname.setText(mUser.surname);
        mEmail.setText(mUser.email);
        // The user holds a country ISO code, which is shown as the localized country name; an
        // unknown or null code shows an empty field.
        mCountry.setText(getCountryNameByIso(mUser.country));
        // The raw birthday value is kept in mBirthdayString for saving, while the view shows only
        // the formatted text.
        mBirthdayString = mUser.birthday;
        mBirthday.setText(getFormattedDate(mBirthdayString));

        // Gender codes become localized words: "m" shows the male string and "f" the female
        // string; any other value, null included, is shown unchanged.
        String gender = mUser.gender;
        if ("m".equals(gender))
        {
            gender = mUserActivity.getResources().getString(R.string.male);
        }
        else if ("f".equals(gender))
        {
            gender = mUserActivity.getResources().getString(R.string.female);
        }
        mGender.setText(gender);

        // Same mapping for language: "de" shows the German string and "en" the English string, and
        // other values pass through unchanged.
        String language = mUser.language;
        if ("de".equals(language))
        {
            language = mUserActivity.getResources().getString(R.string.german);
        }
        else if ("en".equals(language))
        {
            language = mUserActivity.getResources().getString(R.string.english);
        }
        mLanguage.setText(language);
    }

    /**
     * Checks run in order and the first failing one shows an error dialog titled with that field,
     * then stops; for example, a filled old password with a one-letter new one that fails
     * isPasswordValid gives the length error under the new-password title.
     */
    private void saveUserData()
    {
        String oldPassword = mOldPassword.getText().toString();
        String newPassword = mNewPassword.getText().toString();
        String repeatPassword = mRepeatNewPassword.getText().toString();

        if (oldPassword.isEmpty())
        {
            mUserActivity.createErrorDialog(R.string.user_old_password, new String[]{mUserActivity.getResources()
                                                                                     .getString(R.string.user_incorecct_pw)});
        }
        else if (!isPasswordValid(oldPassword))
        {
            mUserActivity.createErrorDialog(R.string.user_old_password, new String[]{mUserActivity.getResources()
                                                                                     .getString(R.string.user_pw_length)});
        }
        else if (newPassword.isEmpty())
        {
            mUserActivity.createErrorDialog(R.string.user_password, new String[]{mUserActivity.getResources()
                                                                                 .getString(R.string.user_incorecct_pw)});
        }
        else if (!isPasswordValid(newPassword))
        {
            mUserActivity.createErrorDialog(R.string.user_password, new String[]{mUserActivity.getResources()
                                                                                 .getString(R.string.user_pw_length)});
        }
        else if (!newPassword.equals(repeatPassword))
        {
            mUserActivity.createErrorDialog(R.string.user_repeat_password, new String[]{mUserActivity.getResources()
                                                                                        .getString(R.string.user_incorecct_pw)});
        }
        else
        {
            // Only the two password values are sent; all personal fields are null, which leaves
            // the personal section out of this request.
            saveUser(oldPassword, newPassword, null, null, null, null, null, null, new L1TVUserDataCallback()
            {
                @Override
                public void onSuccess(L1ClubUserData.User user)
                {
                    // On success the section leaves edit mode and a toast confirms the change;
                    // mUser is not replaced here because the password is not shown.
                    L1TVUserDataProfilFragment.this.setUserDataEditMode(false);
                    Toast.makeText(L1TVUserDataProfilFragment.this.mUserActivity, R.string.user_new_password_success, Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    /**
     * Reverses the display mapping from fillContent: each field's text is compared against the
     * localized strings, and any value that does not match becomes null.
     */
    private void savePesonalData()
    {
        // Text equal to the male string becomes "m", text equal to the female string becomes "f",
        // and anything else, such as an empty field after the gender dialog, becomes null.
        String gender = mGender.getText()
                               .equals(mUserActivity.getResources().getString(R.string.male)) ? "m" : (mGender.getText()
                                                                                                              .equals(mUserActivity.getResources()
                                                                                                                                   .getString(R.string.female)) ? "f" : null);
        String language = mLanguage.getText()
                                   .equals(mUserActivity.getResources().getString(R.string.german)) ? "de" : (mLanguage.getText()
                                                                                                                       .equals(mUserActivity.getResources()
                                                                                                                                            .getString(R.string.english)) ? "en" : null);
        // Empty name fields are sent as null rather than as empty strings.
        String givenname = mGivenName.getText()
                                     .toString()
                                     .isEmpty() ? null : mGivenName.getText()
                                                                   .toString();
        String surname = mSurname.getText()
                                 .toString()
                                 .isEmpty() ? null : mSurname.getText()
                                                             .toString();
        // Stays null when the country field is empty or its text matches no country name in the
        // current language.
        String countryIso = null;
        if (!mCountry.getText()
                     .toString()
                     .isEmpty())
        {
            countryIso = getCountryIsoByName(mCountry.getText()
                                                     .toString());
            // The found iso3 value is lower-cased before sending, while getCountryNameByIso
            // upper-cases the stored code before matching, so both directions compare against iso3
            // in upper case.
            if (countryIso != null)
                countryIso = countryIso.toLowerCase();
        }


        // The birthday is taken from mBirthdayString, not from the visible text, so the value set
        // by fillContent is sent unless mBirthdayString has been changed since.
        saveUser(null, null, gender, mBirthdayString, language, countryIso, givenname, surname, new L1TVUserDataCallback()
        {
            @Override
            public void onSuccess(L1ClubUserData.User user)
            {
                // Leaves edit mode first, then stores the freshly loaded user and refills the
                // fields, so the screen shows what the server now holds.
                L1TVUserDataProfilFragment.this.setPersonalDataEditMode(false);
                L1TVUserDataProfilFragment.this.mUser = user;
                L1TVUserDataProfilFragment.this.fillContent();
            }
        });


    }

    /**
     * Shows progress, then sends the values to the API with the fixed argument 2. A true result
     * reloads the user, and loadUserData both calls the callback and hides the progress. A false
     * result or an error hides the progress and shows a dialog without calling the callback.
     */
    private void saveUser(String oldPassword, String newPassword, String gender, String birthday, String language, String countryIso, String givenname, String surname, final L1TVUserDataCallback callback)
    {
        showProgress();
        L1ClubApiClient.getInstance(mUserActivity)
                       .getV3Functions()
                       .setUserData(oldPassword, newPassword, gender, birthday, language, countryIso, givenname, surname, 2, new L1TVClubListener<Boolean>()
                       {
                           @Override
                           public void onSuccess(Boolean result)
                           {
                               if (result)
                               {
                                   // The callback receives the reloaded user rather than the
                                   // values just sent.
                                   loadUserData(callback);
                               }
                               else
                               {
                                   L1TVUserDataProfilFragment.this.hideProgress();
                                   mUserActivity.createErrorDialog(new String[]{mUserActivity.getString(R.string.user_unknown_error)});
                               }

                           }

                           @Override
                           public void onError(String[] errors, int errorCode)
                           {
                               L1TVUserDataProfilFragment.this.hideProgress();
                               mUserActivity.createErrorDialog(errors);
                           }
                       });
    }

    /**
     * Fetches the current user and hands it to the callback. On error the callback is never
     * called, so a caller's success steps, such as leaving edit mode, do not run.
     */
    private void loadUserData(final L1TVUserDataCallback callback)
    {
        L1ClubApiClient.getInstance(mUserActivity)
                       .getV3Functions()
                       .getUserData(new L1TVClubListener<L1ClubUserData>()
                       {
                           @Override
                           public void onSuccess(L1ClubUserData userData)
                           {
                               // The callback runs before the progress is hidden, so the views are
                               // already filled when the progress goes away.
                               callback.onSuccess(userData.getUser());
                               L1TVUserDataProfilFragment.this.hideProgress();
                           }

                           @Override
                           public void onError(String[] errors, int errorCode)
                           {
                               L1TVUserDataProfilFragment.this.hideProgress();
                               mUserActivity.createErrorDialog(errors);
                           }
                       });
    }

    /**
     * Progress is shown here; the helper reports back through onLogoutSuccess or onLogoutError,
     * and both of them hide it.
     */
    private void logout()
    {
        showProgress();
        L1TVUserHelper.getInstance(mUserActivity)
                      .logout(L1TVUserDataProfilFragment.this);
    }

    @Override
    protected int getFragmentLayout()
    {
        return R.layout.fragment_user_data_profil;
    }

    @Override
    public void onLogoutSuccess()
    {
        // Sets activity result 11 and finishes the hosting activity.
        hideProgress();
        mUserActivity.setActiviyResult(11);
        mUserActivity.finish();
    }

    @Override
    public void onLogoutError(String[] errors, int errorCode)
    {
        hideProgress();
        mUserActivity.createErrorDialog(errors);
    }

    /**
     * Upper-cases the code and returns the first country whose iso3 matches, using nameDe when the
     * default locale's language is German and nameEn otherwise; for example, "xyz" becomes "XYZ"
     * and matches an entry with iso3 "XYZ". Returns "" for a null code, a null list or no match.
     */
    private String getCountryNameByIso(String iso)
    {
        String result = "";
        if (iso == null)
            return result;
        iso = iso.toUpperCase();
        List<L1TVCountry> countries = mUserActivity.getCountries();
        if (countries != null)
        {
            for (L1TVCountry country : countries)
            {
                if (country != null && country.iso3 != null && country.iso3.equals(iso))
                {
                    if (Locale.getDefault()
                              .getLanguage()
                              .equals(Locale.GERMAN.getLanguage()))
                    {
                        result = country.nameDe;
                    }
                    else
                    {
                        result = country.nameEn;
                    }
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Inverse lookup: it compares the name only against the current locale's name field, so it
     * returns null for a name in the other language or one not in the list. Entries with a null
     * iso3 are skipped.
     */
    private String getCountryIsoByName(String name)
    {
        String result = null;
        List<L1TVCountry> countries = mUserActivity.getCountries();
        if (countries != null)
        {
            for (L1TVCountry country : countries)
            {
                if (country != null && country.iso3 != null)
                {
                    String tmpName;
                    if (Locale.getDefault()
                              .getLanguage()
                              .equals(Locale.GERMAN.getLanguage()))
                    {
                        tmpName = country.nameDe;
                    }
                    else
                    {
                        tmpName = country.nameEn;
                    }

                    if (tmpName != null && tmpName.equals(name))
                    {
                        result = country.iso3;
                        break;
                    }

                }
            }
        }
        return result;
    }

    /**
     * Preselects the radio button that matches the current text. OK writes the chosen localized
     * word, or empty text when nothing is checked, and cancel leaves the text unchanged; nothing
     * is sent until the section is saved.
     */
    private void createGenderDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mUserActivity);

        LayoutInflater inflater = LayoutInflater.from(mUserActivity);
        View dialogLayout = inflater.inflate(R.layout.dialog_user_gender, null);

        final RadioGroup gender = (RadioGroup) dialogLayout.findViewById(R.id.sex);

        if (mGender.getText()
                   .equals(mUserActivity.getResources()
                                        .getString(R.string.male)))
        {
            gender.check(R.id.male);
        }
        else if (mGender.getText()
                        .equals(mUserActivity.getResources()
                                             .getString(R.string.female)))
        {
            gender.check(R.id.female);
        }

        builder.setView(dialogLayout);
        builder.setTitle(R.string.user_gender);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (gender.getCheckedRadioButtonId())
                {
                    case R.id.female:
                        mGender.setText(R.string.female);
                        break;
                    case R.id.male:
                        mGender.setText(R.string.male);
                        break;
                    // Empty text here later maps to a null gender in savePesonalData.
                    default:
                        mGender.setText("");
                        break;
                }

                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        builder.create()
               .show();
    }

    /**
     * Preselects German or English from the current text; OK writes the chosen word, and cancel
     * keeps the old text.
     */
    private void createLanguageDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mUserActivity);

        LayoutInflater inflater = LayoutInflater.from(mUserActivity);
        View dialogLayout = inflater.inflate(R.layout.dialog_user_language, null);

        final RadioGroup language = (RadioGroup) dialogLayout.findViewById(R.id.language);

        if (mLanguage.getText()
                     .equals(mUserActivity.getResources()
                                          .getString(R.string.german)))
        {
            language.check(R.id.de);
        }
        else if (mLanguage.getText()
                          .equals(mUserActivity.getResources()
                                               .getString(R.string.english)))
        {
            language.check(R.id.en);
        }

        builder.setView(dialogLayout);
        builder.setTitle(R.string.user_language);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // There is no default branch, so pressing OK with no button checked leaves the
                // text as it was.
                switch (language.getCheckedRadioButtonId())
                {
                    case R.id.de:
                        mLanguage.setText(R.string.german);
                        break;
                    case R.id.en:
                        mLanguage.setText(R.string.english);
                        break;
                }

                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        builder.create()
               .show();
    }

    /**
     * Lists country names in the current locale's language, skipping null entries and null names;
     * if the country list is null, no dialog is opened. The dialog has no OK button: tapping a
     * name writes it and closes the dialog.
     */
    private void createCountryDialog()
    {
        final List<L1TVCountry> countries = mUserActivity.getCountries();
        if (countries == null)
            return;

        final ArrayList<String> countryNames = new ArrayList<>();
        for (int i = 0; i < countries.size(); i++)
        {
            if (countries.get(i) != null)
            {
                String name = null;
                if (Locale.getDefault()
                          .getLanguage()
                          .equals(Locale.GERMAN.getLanguage()))
                {
                    name = countries.get(i).nameDe;
                }
                else
                {
                    name = countries.get(i).nameEn;
                }
                if (name != null)
                    countryNames.add(name);
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mUserActivity);

        // The adapter is built from countryNames rather than countries, so a list position indexes
        // countryNames; skipped null entries would shift positions in countries.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mUserActivity, android.R.layout.simple_list_item_1, countryNames);

        LayoutInflater inflater = LayoutInflater.from(mUserActivity);
        View dialogLayout = inflater.inflate(R.layout.dialog_user_country, null);

        ListView countryList = (ListView) dialogLayout.findViewById(R.id.country);
        countryList.setAdapter(arrayAdapter);

        builder.setView(dialogLayout);
        builder.setTitle(R.string.user_country);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        // The dialog is created before the item listener is set so that the listener can dismiss
        // it.
        final AlertDialog alertDialog = builder.create();

        countryList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                mCountry.setText(countryNames.get(i));
                alertDialog.dismiss();
            }
        });


        alertDialog.show();
    }

    /**
     * Success-only callback for a loaded user; errors are shown inside loadUserData and saveUser,
     * so callers never see them.
     */
    private interface L1TVUserDataCallback
    {
        void onSuccess(L1ClubUserData.User user);
    }
}
