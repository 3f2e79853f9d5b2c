/*
 * Holds one request with its state code and an action bitmask, and passes between components as a
 * Parcelable. Each can-check tests one bit of requestFlag, and canUpdateStatus tests whether any
 * of the low eight bits is set. The parcel constructor reads the fields in exactly the order that
 * writeToParcel writes them.
 */
package cz.solledor.mobile.sysdo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user request as listed by the server. State values are the server's "he" codes; the action
 * checks read the bits of the server's "hn" flag.
 */
public class ESRequestObject implements Parcelable
{
    public static final String BUNDLE = "ESRequestObject";

    /**
     * Values for comparing with getState; nothing here checks that state holds one of them.
     */
    public static final int REQUEST_STATE_WAIT = 0;
    public static final int REQUEST_STATE_APPROVE = 1;
    public static final int REQUEST_STATE_REJECT = 2;
    public static final int REQUEST_STATE_RETRACT = 3;
    public static final int REQUEST_STATE_PENDING = 4;
    public static final int REQUEST_STATE_STORNO = 5;

    /**
     * Single-bit masks from 1 to 128, one per action, which together fill the low eight bits that
     * canUpdateStatus tests.
     */
    private static final int FLAG_APPROVE_REJECT = 1;
    private static final int FLAG_APPROVE_REJECTED = 2;
    private static final int FLAG_REJECT_APPROVED = 4;
    private static final int FLAG_RETRACT = 8;
    private static final int FLAG_STORNO = 16;
    private static final int FLAG_APPROVE_REJECT_STORNO = 32;
    private static final int FLAG_SET_PENDING = 64;
    private static final int FLAG_SET_WAIT = 128;

    private int id;
    private int time;
    private String userName;
    private String userSurname;
    private int state;
    private String type;
    private String note;
    private String duration;
    /**
     * Set only through setRequestFlag and the parcel constructor; no getter exposes it.
     */
    private int requestFlag;

    public ESRequestObject(){}

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getTime()
    {
        return time;
    }

    public void setTime(int time)
    {
        this.time = time;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getUserSurname()
    {
        return userSurname;
    }

    public void setUserSurname(String userSurname)
    {
        this.userSurname = userSurname;
    }

    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getNote()
    {
        return note;
    }

    public void setNote(String note)
    {
        this.note = note;
    }

    public String getDuration()
    {
        return duration;
    }

    public void setDuration(String duration)
    {
        this.duration = duration;
    }

    public void setRequestFlag(int requestFlag)
    {
        this.requestFlag = requestFlag;
    }

    private boolean hasFlag(int mask)
    {
        // Every mask holds one bit, so this is a single-bit test. For example, a flag of 40 (8+32)
        // passes for 8 and 32 and fails for 16.
        return (requestFlag & mask) == mask;
    }

    public boolean canApproveReject()
    {
        return hasFlag(FLAG_APPROVE_REJECT);
    }

    public boolean canApproveRejected()
    {
        return hasFlag(FLAG_APPROVE_REJECTED);
    }

    public boolean canRejectApproved()
    {
        return hasFlag(FLAG_REJECT_APPROVED);
    }

    public boolean canRetract()
    {
        return hasFlag(FLAG_RETRACT);
    }

    public boolean canStorno()
    {
        return hasFlag(FLAG_STORNO);
    }

    public boolean canApproveRejectStorno()
    {
        return hasFlag(FLAG_APPROVE_REJECT_STORNO);
    }

    public boolean canSetPending()
    {
        return hasFlag(FLAG_SET_PENDING);
    }

    public boolean canSetWait()
    {
        return hasFlag(FLAG_SET_WAIT);
    }

    /**
     * True when any of the actions above is allowed.
     */
    public boolean canUpdateStatus()
    {
        // 0xFF is the OR of all eight masks, and higher bits are ignored. For example, 256 gives
        // false and 257 gives true.
        return (requestFlag & 0xFF) != 0;
    }

    /**
     * Must read the same types in the same order as writeToParcel; a mismatch shifts every later
     * field.
     */
    protected ESRequestObject(Parcel in)
    {
        id          = in.readInt();
        time        = in.readInt();
        userName    = in.readString();
        userSurname = in.readString();
        state       = in.readInt();
        type        = in.readString();
        note        = in.readString();
        duration    = in.readString();
        requestFlag = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(id);
        dest.writeInt(time);
        // Null strings survive the round trip, because writeString and readString carry null.
        dest.writeString(userName);
        dest.writeString(userSurname);
        dest.writeInt(state);
        dest.writeString(type);
        dest.writeString(note);
        dest.writeString(duration);
        dest.writeInt(requestFlag);
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Lets the platform rebuild instances from a parcel through the protected constructor, and
     * build typed arrays of them.
     */
    public static final Creator<ESRequestObject> CREATOR = new Creator<ESRequestObject>() {
        @Override
        public ESRequestObject createFromParcel(Parcel in) {
            return new ESRequestObject(in);
        }

        @Override
        public ESRequestObject[] newArray(int size) {
            return new ESRequestObject[size];
        }
    };
}
