/*
 * Activity with no behavior beyond the platform defaults.
 */
package in.jalrono.mixmyname;

import android.app.Activity;

public class FolderList extends Activity 
{
}
