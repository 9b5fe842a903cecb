/*
 * Builds an incoming-call panel that shows or hides itself from the call state given to
 * setCallState and passes user actions to a registered IOnCallActionTrigger as integer codes with
 * the stored call. Accept and reject clicks call the listener directly, so it must be registered
 * first. Call and end-call keys go through dispatchTriggerEvent, which skips when no listener is
 * set.
 */
package com.syronor.ui.incall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syronor.R;
import com.syronor.api.SipCallSession;
import com.syronor.utils.Log;

public class CalrizaInCallAnswerControls extends LinearLayout  {
	
	private static final String THIS_FILE = "CalrizaInCallAnswerControls";
	
	private IOnCallActionTrigger onTriggerListener;
	private SipCallSession currentCall;
	
	private TextView comminginfo;
	private Button accept;
	private Button reject;
	
	/**
	 * Reject sends code 3. Accept sends 2 and then 20, in that order, both for the call stored by
	 * the latest setCallState.
	 */
	View.OnClickListener listener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			
			case R.id.reject:
				onTriggerListener.onTrigger(3,
						currentCall);
				break;
			case R.id.accept:
				// Answer, then trigger action 20 for the same call
				onTriggerListener.onTrigger(
						2, currentCall);
				onTriggerListener.onTrigger(
						20, currentCall);
				break;
			}

		}};
			

	
	/**
	 * Only this constructor inflates the layout and attaches the click listener, so the fields
	 * stay null when the one-argument constructor is used.
	 */
	public CalrizaInCallAnswerControls(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_incomming, this);

		
		accept = (Button) findViewById(R.id.accept);
		reject = (Button) findViewById(R.id.reject);	
		comminginfo=(TextView) findViewById(R.id.incomingcallinfo);
		
		accept.setOnClickListener(listener);
		reject.setOnClickListener(listener);
	}
	
    public CalrizaInCallAnswerControls(Context context) {
        super(context);
    }
    
    private void setCallLockerVisibility(int visibility) {
        setVisibility(visibility);
    }


	/**
	 * A null call or states 0, 1, 4, 5 and 6 hide the panel. State 2 shows it with "incoming
	 * call:" plus the lowercased remote contact. Any other state, such as 3, shows the panel only
	 * for incoming calls.
	 */
	public void setCallState(SipCallSession callInfo) {
		currentCall = callInfo;
		if (currentCall == null) {
			setCallLockerVisibility(View.GONE);
		} else {

			int state = currentCall.getCallState();
			switch (state) {
			case 0:
			case 1:
			case 4:
			case 5:
			case 6:
			setCallLockerVisibility(View.GONE);				
			break;
			case 2:
			    comminginfo.setText("incoming call:"+currentCall.getRemoteContact().toLowerCase());
			    setCallLockerVisibility(View.VISIBLE);
				break;

			default:
				if (currentCall.isIncoming()) {
					setCallLockerVisibility(View.VISIBLE);
				} else {
					setCallLockerVisibility(View.GONE);
				}
				break;
			}
		}
	}

	
	public void setOnTriggerListener(IOnCallActionTrigger listener){
		onTriggerListener = listener;
	}
	
	
	private void dispatchTriggerEvent(int whichHandle){
		
		if(onTriggerListener != null){
			onTriggerListener.onTrigger(whichHandle, currentCall);
		}
	}
	


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stays true for the call and end-call keys; any other key returns whatever the superclass
		// reports.
		boolean handled = true;
		Log.d(THIS_FILE, "Hey you hit the key : " + keyCode );
		switch (keyCode) {
		// The call key sends 2, the same code the accept button sends first, and the end-call key
		// sends 4.
		case KeyEvent.KEYCODE_CALL:{
			dispatchTriggerEvent(2);
			break;
		}
			
		case KeyEvent.KEYCODE_ENDCALL:{
			dispatchTriggerEvent(4);
			break;
		}
		default:{
			handled = super.onKeyDown(keyCode, event);

		}
			break;
		}
		return handled;
	}

}
