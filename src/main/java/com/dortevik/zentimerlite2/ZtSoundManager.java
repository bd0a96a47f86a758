/*
 * Keeps an in-memory list of sound items and translates between list positions, ref ids, display
 * names, and raw sound or drawable resource ids. The constructor fills the list once through
 * buildSoundList, which returns the two-entry lite list (ref ids 4 and 7). The position-based
 * lookups depend on that list's order. The ref-id-to-resource lookups are fixed switch statements
 * that do not read the list. The listType arguments do not affect any result.
 */
package com.dortevik.zentimerlite2;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

/*
 * Lists the available sounds and maps sound ref ids to
 * sound and image resources.
 */

public class ZtSoundManager 
{
	// List has entries for all
	public static int LIST_ALL = 0;

	// Hold the sounds:
	private ArrayList<ZtSoundItem> mSoundList;

	public ZtSoundManager()
	{
		// Built once per instance. Every index passed to or returned from this class refers to
		// this list's order.
		mSoundList = buildSoundList();
	}

	public int numSounds( int listType )
	{
		return mSoundList.size();
	}
	public int listIndexForRefId( int listType, int refId )
	{
		// Linear scan by ref id. A ref id that is not found returns 0, which is also the index of
		// a real first entry, so callers cannot tell the two apart. Example with the lite list:
		// refId 7 gives 1, and refId 2 gives 0.
		int index = 0;
		Iterator<ZtSoundItem> i = mSoundList.iterator();
		while( i.hasNext() )
		{
			ZtSoundItem item = i.next();
			if( item.refId == refId )
				return index;
			index++;
		}
		return 0;
	}
	
	// Unknown ref ids fall back to the first sound.
	public int getSoundFdFromRefId( int refId )
	{
		// The preset value is what the default case returns.
		int rval = R.raw.s0;
		switch( refId )
		{
		case 0:
			rval = R.raw.s0;
			break;
		case 1:
			rval = R.raw.s1;
			break;
		case 2:
			rval = R.raw.s2;
			break;
		case 3:
			rval = R.raw.s3;
			break;
		case 4:
			rval = R.raw.s4;
			break;
		case 5:
			rval = R.raw.s5;
			break;
		case 7:
			rval = R.raw.s7;
			break;
		// Ref id 6 has no case here, although it has an image below, so it is logged and falls
		// back to s0.
		default:
			Log.e("22ZenTimer", "Bad refId: "+refId);
			break;
		}
		return rval;
	}
	public int getImageFdFromRefId( int refId )
	{
		// Unmatched ref ids return bell0 silently, without the log that the sound lookup writes.
		int rval = R.drawable.bell0;
		switch( refId )
		{
		case 0:
			rval = R.drawable.bell0;
			break;
		case 1:
			rval = R.drawable.bell1;
			break;
		case 2:
			rval = R.drawable.bell2;
			break;
		case 3:
			rval = R.drawable.bell3;
			break;
		case 4:
			rval = R.drawable.bell4;
			break;
		case 5:
			rval = R.drawable.bell5;
			break;
		case 6:
			rval = R.drawable.bell6;
			break;
		case 7:
			rval = R.drawable.bell7;
			break;
		}
		return rval;
	}
	public String soundNameForRefId( int refId )
	{
		Iterator<ZtSoundItem> i = mSoundList.iterator();
		while( i.hasNext() )
		{
			ZtSoundItem item = i.next();
			if( item.refId == refId )
				return item.name;			
		}
		// Returned when no list entry has this ref id, for example ref id 2 under the lite list.
		return "Unknown";
	}
	public int refIdForIndex( int listType, int index )
	{
		// There is no bounds check. An index outside the list, such as 2 on the two-entry lite
		// list, throws IndexOutOfBoundsException.
		ZtSoundItem item = mSoundList.get(index);
		return item.refId;
	}
	public ArrayList<String> getSoundNames( int listType )
	{
		// A new list is built on every call, in list order, so spinner positions line up with
		// refIdForIndex.
		ArrayList<String> rval = new ArrayList<String>();
		Iterator<ZtSoundItem> i = mSoundList.iterator();
		while( i.hasNext() )
		{
			ZtSoundItem item = i.next();
			rval.add( item.name );
		}		
		return rval;
	}
	private ArrayList<ZtSoundItem> buildSoundList()
	{
		return buildSoundListLite();
	}
	private ArrayList<ZtSoundItem> buildSoundListFull()
	{
		ArrayList<ZtSoundItem> rval = new ArrayList<ZtSoundItem>();
		// Basu
		ZtSoundItem item;
		item = new ZtSoundItem();
		item.refId = 0;
		item.name = "Basu";
		item.description = "Basu";
		item.isShort = false;
		rval.add( item );
		
		// Dêngzê
		item = new ZtSoundItem();
		item.refId = 1;
		item.name = "D\u00eangz\u00ea";
		item.description = "D\u00eangz\u00ea";
		item.isShort = false;
		rval.add( item );
		
		// Sakya
		item = new ZtSoundItem();
		item.refId = 2;
		item.name = "Sakya";
		item.description = "Sakya";
		item.isShort = false;
		rval.add( item );

		// Ombu
		item = new ZtSoundItem();
		item.refId = 3;
		item.name = "Ombu";
		item.description = "Ombu";
		item.isShort = false;
		rval.add( item );
		
		// Kangsê
		item = new ZtSoundItem();
		item.refId = 4;
		item.name = "Kangsê";
		item.description = "Kangsê";
		item.isShort = false;
		rval.add( item );

		// Zhada
		item = new ZtSoundItem();
		item.refId = 5;
		item.name = "Zhada";
		item.description = "Zhada";
		item.isShort = false;
		rval.add( item );
		
		// Wood Block
		item = new ZtSoundItem();
		// Ref ids are not consecutive list positions (6 is skipped here), so convert between them
		// only through the lookup methods.
		item.refId = 7;
		item.name = "Wood Block";
		item.description = "Wood Block";
		item.isShort = true;
		rval.add( item );

		return rval;
	}

	private ArrayList<ZtSoundItem> buildSoundListLite()
	{
		ArrayList<ZtSoundItem> rval = new ArrayList<ZtSoundItem>();
		ZtSoundItem item;

		// Kangsê
		item = new ZtSoundItem();
		// Lite order: index 0 is ref id 4 and index 1 is ref id 7.
		item.refId = 4;
		item.name = "Kangsê";
		item.description = "Kangsê";
		item.isShort = false;
		rval.add( item );

		// Wood Block
		item = new ZtSoundItem();
		item.refId = 7;
		item.name = "Wood Block";
		item.description = "Wood Block";
		item.isShort = true;
		rval.add( item );
		
		return rval;
	}

}
