/*
 * Shows a message as a short toast at the bottom of the screen, using the my_toast layout with the
 * text placed in its IdToastTxt view; the activity only calls ADRTLogCatReader.onContext before
 * its normal creation.
 */
package in.jalrono.mixmyname;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class myToast extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
    }

	

	public static void show(Context ctx, String msg) {

		LayoutInflater myinflate= (LayoutInflater) ctx . getSystemService(  
			Context.LAYOUT_INFLATER_SERVICE); 
		// With a null parent, the root element's layout_ attributes in my_toast are not applied.
		View myView= myinflate.inflate( R.layout.my_toast , null ); 
		TextView txv = (TextView) myView.findViewById ( R.id.IdToastTxt );
		txv.setText( msg );
		// setView below replaces the view holding this text.
		Toast mytoast = Toast.makeText( ctx , msg, Toast.LENGTH_SHORT ); 
		mytoast.setGravity( Gravity.BOTTOM , 0 , 0 ); 
		// The custom view with the text already set is what appears on screen.
		mytoast.setView( myView ); 
		mytoast.show(); 

	}
}
