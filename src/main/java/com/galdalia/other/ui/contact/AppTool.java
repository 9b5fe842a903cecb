/*
 * Builds a list of phone entries from the device contacts provider and offers string helpers for
 * names and dialed numbers. getContractList walks phone rows in localized sort-key order and turns
 * each into a KaguPhones record whose initials come from getFirstPinYin. StripNumberPrefix removes
 * one leading letter-and-country-code marker from a number.
 */
package com.galdalia.other.ui.contact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.galdalia.other.ui.R;

import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AppTool {

    public static List<KaguPhones> getContractList(
            ContentResolver mContentResolver, Resources resource) {
        List<KaguPhones> phoneList = new ArrayList<KaguPhones>();
        // Column order here fixes the cursor indices read below: 1 name, 2 number, 3 primary sort
        // key, 4 photo id, 5 contact id.
        String[] PHONES_PROJECTION = new String[] { Phone._ID, Phone.DISPLAY_NAME,
                Phone.NUMBER, Phone.SORT_KEY_PRIMARY, Phone.PHOTO_ID, Phone.CONTACT_ID };
        // A null cursor yields an empty list.
        Cursor phoneCursor = mContentResolver.query(Phone.CONTENT_URI,
                PHONES_PROJECTION, null, null, "sort_key COLLATE LOCALIZED asc");

        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                // 得到手机号码
                String phoneNumber = phoneCursor.getString(2);
                // Rows with a null or empty number produce no entry, so a contact with several
                // numbers appears once per number.
                if (TextUtils.isEmpty(phoneNumber))
                    continue;
                // 得到联系人名称
                String contactName = phoneCursor.getString(1);
                if( contactName == null )
                    contactName = "";
                String pinyin = phoneCursor.getString(3);
                if( pinyin == null )
                    pinyin = "";
                String firstname = AppTool.getFirstPinYin( contactName );
                if( firstname == null )
                    firstname = "";
                // 得到联系人ID
                Long contactid = phoneCursor.getLong(5);
                KaguPhones contactData;
                Long personId = phoneCursor.getLong(4);
                Bitmap bmp;
                // A photo id of zero or less decodes the bundled contact_photo drawable; otherwise
                // the photo stream is opened by contact id, not photo id.
                if (personId <= 0) {
                    bmp = BitmapFactory.decodeResource(resource,
                            R.drawable.contact_photo);

                } else {
                    InputStream input = ContactsContract.Contacts
                            .openContactPhotoInputStream(
                                    mContentResolver,
                                    ContentUris.withAppendedId(
                                            ContactsContract.Contacts.CONTENT_URI,
                                            contactid.longValue()));
                    bmp = BitmapFactory.decodeStream(input);
                }
                contactData = new KaguPhones(contactName, "", phoneNumber, pinyin, firstname, personId,
                        contactid);
                phoneList.add(contactData);
            }
            phoneCursor.close();
        }
        return phoneList;
    }

    /**
     * Returns the input unchanged when it is null, when Collator does not list Locale.CHINA, when
     * tokenizing yields nothing, or when any exception is thrown.
     */
    public static String getFirstPinYin( String hzString){
        StringBuffer pyBuf = new StringBuffer();
        try {
            if( hzString != null && Arrays.asList(Collator.getAvailableLocales()).contains(Locale.CHINA)){
                ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(hzString);
                if( tokens == null || tokens.size() == 0 )
                    return hzString;
                // Each token adds one character: the first letter of its target for type-2 tokens,
                // else '#'; tokens of types 2, other, 2 with targets starting z and w give "z#w".
                for (HanziToPinyin.Token token2 : tokens) {
                    // type 2: pinyin token
                    if (token2.type == 2) {
                        pyBuf.append(token2.target.charAt(0));
                    } else {
                        pyBuf.append("#");
                    }
                }
                return  pyBuf.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hzString;
    }

    /**
     * Only the first matching prefix is handled; the 0086 forms use replace, removing every
     * occurrence, while the 86 forms use replaceFirst. For example "b008613912345678" becomes
     * "13912345678". A null number throws from startsWith.
     */
    public static String StripNumberPrefix(String phoneNumber) {
        String str = phoneNumber;
        if (phoneNumber.startsWith("b0086")) {
            str = phoneNumber.replace("b0086", "");
        } else if (phoneNumber.startsWith("bt0086")) {
            str = phoneNumber.replace("bt0086", "");
        } else if (phoneNumber.startsWith("d0086")) {
            str = phoneNumber.replace("d0086", "");
        } else if (phoneNumber.startsWith("dt0086")) {
            str = phoneNumber.replace("dt0086", "");
        } else if (phoneNumber.startsWith("d86")) {
            str = phoneNumber.replaceFirst("d86", "");
        } else if (phoneNumber.startsWith("td86")) {
            str = phoneNumber.replaceFirst("td86", "");
        } else if (phoneNumber.startsWith("b86")) {
            str = phoneNumber.replaceFirst("b86", "");
        } else if (phoneNumber.startsWith("tb86")) {
            str = phoneNumber.replaceFirst("tb86", "");
        }
        return str;
    }
}
