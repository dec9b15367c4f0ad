/*
 * Declares an activity type that extends WActivity and adds no members.
 */
package com.galrovan.ui;

import com.telberel.teacher.WActivity;

public class PDF_Activity extends WActivity{
}
