/*
 * Holds the numeric codes and protobuf-nano message classes for a plugin channel: user and guild
 * profiles, share requests, web and navigation URLs, a raw command package with its sequence
 * reply, and a restart flag. Each nested class follows one pattern. Its constructor calls clear to
 * set defaults. writeTo emits fields in ascending field-number order. computeSerializedSize adds
 * up the bytes writeTo emits, under the same conditions. mergeFrom reads tags until the input
 * ends. ShareInfo.clear uses DEFAULT and NONE as defaults; callers interpret the other codes.
 */
package com.rennonix.happy.model.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface Tplugin {

    /**
     * Values for ShareInfo.type; DEFAULT is 0, and ShareInfo.writeTo writes type unconditionally,
     * so even the default value goes on the wire.
     */
    final int DEFAULT = 0;
    final int GUILD_GROUP = 1;

    /**
     * Sequential codes 0 to 4 with no reference from the message classes here; they are plain ints
     * for callers to pass around.
     */
    final int TT_SHARE = 0;
    final int QQ_SHARE = 1;
    final int QZONE_SHARE = 2;
    final int WECHAT_SHARE = 3;
    final int WECHAT_COMMENT_SHARE = 4;

    /**
     * Values for ShareInfo.targetType. Because writeTo skips targetType when it is 0, a message
     * carrying NONE has no field 6 on the wire, and the reader gets NONE back from clear.
     */
    final int NONE = 0;
    final int SELF_DEFINED = 2;

	/**
	 * Codes from 100 upward that share the numeric range of the group below (for example KICK_OUT
	 * and GET_MY_INFO are both 100), so a bare number only has meaning once the caller knows which
	 * group it came from.
	 */
	final int KICK_OUT = 100;
	final int QUIT_CHANNEL = 101;
	final int MY_INFO_CHANGE = 102;
	final int LOGOUT = 103;
	final int ON_TAB_SELECT = 104;
	final int ON_TAB_UNSELECT = 105;
	final int SEND_PACKAGE = 105;

    /**
     * Second group of codes starting at 100; compare against these only where the caller knows the
     * value belongs to this group rather than the one above.
     */
    final int GET_MY_INFO = 100;
    final int PLUGIN_SHARE = 101;
    final int GET_GUILD_INFO = 102;
    final int GET_VERSION_NAME = 103;
    final int TO_WEB_ACTIVITY = 104;
    final int NAVI_TT_URL = 106;
    final int START_PUBLISH = 106;
    final int TRY_JOIN_TT_CHANNEL = 107;
    final int TRY_JOIN_HC_CHANNEL = 108;

    final int AVOID_RESTART_MAIN_PROCESS = 107;

	/**
	 * Profile of one user: a numeric id, several text fields and a numeric sex code, serialized as
	 * protobuf fields 1 to 8.
	 */
	final public static class UserInfo extends MessageNano {
	    private static volatile UserInfo[] _emptyArray;
	    /**
	     * Lazily creates one shared zero-length array per class using double-checked locking; the
	     * volatile field makes a fully built array visible to other threads without locking on
	     * every call.
	     */
	    public static UserInfo[] emptyArray() {
	        if (_emptyArray == null) {
	            synchronized (
	                    InternalNano.LAZY_INIT_LOCK) {
	                // Checked again inside the lock because another thread may have created the
	                // array while this one waited for InternalNano.LAZY_INIT_LOCK.
	                if (_emptyArray == null) {
	                    _emptyArray = new UserInfo[0];
	                }
	            }
	        }
	        return _emptyArray;
	    }
	    /**
	     * clear runs here so no String field starts out null; the guards in writeTo call equals on
	     * them and depend on that.
	     */
	    public UserInfo() {
	        super();
	        clear();
	    }

	    /**
	     * Resets every field to its default and returns this, so one instance can be reused for
	     * another parse or chained into mergeFrom.
	     */
	    final public UserInfo clear() {
	    	uid = 0;
	    	account = "";
	    	accountAlias = "";
	    	nickName = "";
			signature = "";
			inviteCode = "";
	    	faceMd5 = "";
	    	sex = 0;
	        // A cached size of -1 tells MessageNano the size is not computed, so the next size
	        // request calls computeSerializedSize again instead of reusing a stale value.
	        cachedSize = -1;
	        return this;
	    }

	    // optional uint32 uid = 1;
	    public int		uid;
	    // optional string account = 2;
	    public String	account;
	    // optional string accountAlias = 3;
	    public String	accountAlias;
	    // optional string nickName = 4;
	    public String	nickName;
		// optional string signature = 5;
		public String signature;
		// optional string inviteCode = 6;
		public String inviteCode;
	    // optional string faceMd5 = 7;
	    public String	faceMd5;
	    // optional uint32 sex = 8;
	    public int		sex;

	    /**
	     * uid and account are written even when they hold defaults; the remaining fields are
	     * omitted when empty or zero, and a reader then gets the default from clear.
	     */
	    @Override
	    final public void writeTo(CodedOutputByteBufferNano output)
	        throws IOException {
	        output.writeUInt32(1, uid);
	        output.writeString(2, account);
	        // The string guards call equals on the field, so setting any of these fields to null
	        // makes writeTo throw NullPointerException; assign "" instead.
	        if (!accountAlias.equals(""))
	            output.writeString(3, accountAlias);
	        if (!nickName.equals(""))
	            output.writeString(4, nickName);
			if (!signature.equals(""))
				output.writeString(5, signature);
			if (!inviteCode.equals(""))
				output.writeString(6, inviteCode);
	        if (!faceMd5.equals(""))
	            output.writeString(7, faceMd5);
	        if (sex != 0)
	            output.writeUInt32(8, sex);
	        // The superclass write comes last, after all known fields.
	        super.writeTo(output);
	    }

	    /**
	     * Must skip the same fields writeTo skips. Otherwise the precomputed size will not match
	     * the bytes written. Example: uid 0 and account "ab", all else default, gives 2 bytes for
	     * field 1 (tag plus one-byte value) and 4 for field 2 (tag, length, two bytes), 6 in
	     * total.
	     */
	    @Override
	    final protected int computeSerializedSize() {
	        int size = super.computeSerializedSize();
	        size += CodedOutputByteBufferNano.computeUInt32Size(1, uid);
	        size += CodedOutputByteBufferNano.computeStringSize(2, account);
	        if (!accountAlias.equals(""))
	            size += CodedOutputByteBufferNano.computeStringSize(3,
	                accountAlias);
	        if (!nickName.equals(""))
	            size += CodedOutputByteBufferNano.computeStringSize(4, nickName);
			if (!signature.equals(""))
				size += CodedOutputByteBufferNano.computeStringSize(5, signature);
			if (!inviteCode.equals(""))
				size += CodedOutputByteBufferNano.computeStringSize(6, inviteCode);
	        if (!faceMd5.equals(""))
	            size += CodedOutputByteBufferNano.computeStringSize(7, faceMd5);
	        if (sex != 0)
	            size += CodedOutputByteBufferNano.computeUInt32Size(8, sex);
	        return size;
	    }
	    /**
	     * Reads fields into this instance without clearing it first, so fields absent from the
	     * input keep their current values, and a field that appears twice keeps the later value.
	     */
	    @Override
	    public UserInfo mergeFrom(CodedInputByteBufferNano input)
	        throws IOException {
	        while (true) {
	            // readTag returns 0 at the end of the input, which ends the loop below.
	            int tag = input.readTag();
	            switch (tag) {
	            case 0:
	                return this;
	            // Unknown tags are skipped; parseUnknownField returns false on an end-group tag,
	            // and the method then stops reading and returns what it has.
	            default:
	                if (!WireFormatNano.parseUnknownField(input, tag))
	                    return this;
	                break;
	            // Each case is the wire tag, field number shifted left by three plus the wire
	            // type; 8 is field 1 with type 0 (varint).
	            case 8:
	                uid = input.readUInt32();
	                break;
	            // 18 is field 2 with wire type 2 (length-delimited), the type used for strings.
	            case 18:
	                account = input.readString();
	                break;
	            case 26:
	                accountAlias = input.readString();
	                break;
	            case 34:
	                nickName = input.readString();
	                break;
			case 42:
				signature = input.readString();
				break;
			case 50:
				inviteCode = input.readString();
				break;
	            case 58:
	                faceMd5 = input.readString();
	                break;
	            case 64:
	                sex = input.readUInt32();
	                break;
	            }
	        }
	    }

	    /**
	     * Parses a whole byte array into a fresh instance; malformed data surfaces as
	     * InvalidProtocolBufferNanoException.
	     */
	    public static UserInfo parseFrom(byte[] data)
	            throws InvalidProtocolBufferNanoException {
	        return MessageNano.mergeFrom(new UserInfo(), data);
	    }
	    /**
	     * Reads from the stream's current position until readTag returns 0, so the caller must
	     * limit the input to this one message.
	     */
	    public static UserInfo parseFrom(CodedInputByteBufferNano input)
	        throws IOException {
	        return new UserInfo().mergeFrom(input);
	    }
	}
	
	/**
	 * Profile of a guild, fields 1 to 14: ids, texts, a creation value, a group id, the reader's
	 * role, a verification flag and two counts.
	 */
	final public static class GuildInfo extends MessageNano {
	    private static volatile GuildInfo[] _emptyArray;
	    public static GuildInfo[] emptyArray() {
	        if (_emptyArray == null) {
	            synchronized (
	                    InternalNano.LAZY_INIT_LOCK) {
	                if (_emptyArray == null) {
	                    _emptyArray = new GuildInfo[0];
	                }
	            }
	        }
	        return _emptyArray;
	    }
	    public GuildInfo() {
	        super();
	        clear();
	    }

	    /**
	     * Every string is reset to "" and every number to 0 so the writeTo guards can compare
	     * against those defaults.
	     */
	    final public GuildInfo clear() {
	    	guildId = 0;
	    	displayId = 0;
	    	name = "";
	    	account = "";
	    	desc = "";
	    	createDate = 0;
	    	guildGroupId = 0;
	    	myRole = 0;
	    	needVerify = false;
	    	guildPrefix = "";
	    	guildManifesto = "";
	    	faceMd5 = "";
	    	memCount = 0;
	    	giftPkgCount = 0;
	        cachedSize = -1;
	        return this;
	    }

	    // optional uint32 guildId = 1;
	    public int		guildId;
	    // optional uint32 displayId = 2;
	    public int		displayId;
	    // optional string name = 3;
	    public String	name;
	    // optional string account = 4;
	    public String	account;
	    // optional string desc = 5;
	    public String	desc;
	    // optional uint32 createDate = 6;
	    public int		createDate;
	    // optional uint32 guildGroupId = 7;
	    public int		guildGroupId;
	    // optional uint32 myRole = 8;
	    public int		myRole;
	    // optional bool needVerify = 9;
	    public boolean	needVerify;
	    // optional string guildPrefix = 10;
	    public String	guildPrefix;
	    // optional string guildManifesto = 11;
	    public String   guildManifesto;
	    // optional string faceMd5 = 12;
	    public String   faceMd5;
	    // optional uint32 memCount = 13;
	    public int		memCount;
	    // optional uint32 giftPkgCount = 14;
	    public int		giftPkgCount;

	    @Override
	    final public void writeTo(CodedOutputByteBufferNano output)
	        throws IOException {
	       // Fields 1 to 4 are written whatever their values; fields 5 to 14 only when they differ
	       // from the clear defaults.
	       output.writeUInt32(1, guildId);
	       output.writeUInt32(2, displayId);
	       output.writeString(3, name);
	       output.writeString(4, account);
	       if (!desc.equals(""))
	 	       output.writeString(5, desc);
	       if (createDate != 0)
	 	       output.writeUInt32(6, createDate);
	       if (guildGroupId != 0)
		       output.writeUInt32(7, guildGroupId);
	       if (myRole != 0)
	    	   output.writeUInt32(8, myRole);
	       // The flag is written only when true; a false flag produces no field 9, and the reader
	       // keeps false from clear.
	       if (needVerify)
	    	   output.writeBool(9, needVerify);
	       if (!guildPrefix.equals(""))
		       output.writeString(10, guildPrefix);
	       if (!guildManifesto.equals(""))
	    	   output.writeString(11, guildManifesto);
	       if (!faceMd5.equals(""))
	    	   output.writeString(12, faceMd5);
	       if (memCount != 0)
	    	   output.writeUInt32(13, memCount);
	       if (giftPkgCount != 0)
	    	   output.writeUInt32(14, giftPkgCount);
	       
	       super.writeTo(output);
	    }

	    /**
	     * Mirrors the conditions in writeTo one for one; add or remove a field in both places
	     * together.
	     */
	    @Override
	    final protected int computeSerializedSize() {
	        int size = super.computeSerializedSize();
	        size += CodedOutputByteBufferNano.computeUInt32Size(1, guildId);
	        size += CodedOutputByteBufferNano.computeUInt32Size(2, displayId);
	        size += CodedOutputByteBufferNano.computeStringSize(3, name);
	        size += CodedOutputByteBufferNano.computeStringSize(4, account);
	        if (!desc.equals(""))
	        	size += CodedOutputByteBufferNano.computeStringSize(5, desc);
	        if (createDate != 0)
	        	size += CodedOutputByteBufferNano.computeUInt32Size(6, createDate);
	        if (guildGroupId != 0)
		        size += CodedOutputByteBufferNano.computeUInt32Size(7, guildGroupId);
	        if (myRole != 0)
	        	size += CodedOutputByteBufferNano.computeUInt32Size(8, myRole);
	        // A true flag adds 2 bytes: one for the tag of field 9, one for the varint value.
	        if (needVerify)
	        	size += CodedOutputByteBufferNano.computeBoolSize(9, needVerify);
	        if (!guildPrefix.equals(""))
		        size += CodedOutputByteBufferNano.computeStringSize(10, guildPrefix);
	        if (!guildManifesto.equals(""))
		        size += CodedOutputByteBufferNano.computeStringSize(11, guildManifesto);
	        if (!faceMd5.equals(""))
		        size += CodedOutputByteBufferNano.computeStringSize(12, faceMd5);
	        if (memCount != 0)
	        	size += CodedOutputByteBufferNano.computeUInt32Size(13, memCount);
	        if (giftPkgCount != 0)
	        	size += CodedOutputByteBufferNano.computeUInt32Size(14, giftPkgCount);
	        return size;
	    }
	    /**
	     * Same read loop as UserInfo, with one case per field from 1 to 14.
	     */
	    @Override
	    public GuildInfo mergeFrom(CodedInputByteBufferNano input)
	        throws IOException {
	        while (true) {
	            int tag = input.readTag();
	            switch (tag) {
	            case 0:
	                return this;
	            default:
	                if (!WireFormatNano.parseUnknownField(input, tag))
	                    return this;
	                break;
	            case 8:
	                guildId = input.readUInt32();
	                break;
	            case 16:
	            	displayId = input.readUInt32();
	                break;
	            case 26:
	            	name = input.readString();
	                break;
	            case 34:
	            	account = input.readString();
	                break;
	            case 42:
	            	desc = input.readString();
	                break;
	            case 48:
	            	createDate = input.readUInt32();
	                break;
	            case 56:
	            	guildGroupId = input.readUInt32();
	                break;
	            case 64:
	            	myRole = input.readUInt32();
	                break;
	            // 72 is field 9 with wire type 0, the varint type also used for booleans.
	            case 72:
	            	needVerify = input.readBool();
	                break;
	            // 82 is field 10 with wire type 2; field numbers up to 15 still fit their tag in a
	            // single byte.
	            case 82:
	            	guildPrefix = input.readString();
	                break;
	            case 90:
	            	guildManifesto = input.readString();
	                break;
	            case 98:
	            	faceMd5 = input.readString();
	                break;
	            case 104:
	            	memCount = input.readUInt32();
	                break;
	            // 112 is field 14 with wire type 0.
	            case 112:
	            	giftPkgCount = input.readUInt32();
	                break;
	            }
	        }
	    }

	    public static GuildInfo parseFrom(byte[] data)
	            throws InvalidProtocolBufferNanoException {
	        return MessageNano.mergeFrom(new GuildInfo(), data);
	    }
	    public static GuildInfo parseFrom(CodedInputByteBufferNano input)
	        throws IOException {
	        return new GuildInfo().mergeFrom(input);
	    }
	}
	
	/**
	 * A share request: a type code, four text fields, and an optional target type and target
	 * account.
	 */
	final public static class ShareInfo extends MessageNano {
	    private static volatile ShareInfo[] _emptyArray;
	    public static ShareInfo[] emptyArray() {
	        if (_emptyArray == null) {
	            synchronized (
	                    InternalNano.LAZY_INIT_LOCK) {
	                if (_emptyArray == null) {
	                    _emptyArray = new ShareInfo[0];
	                }
	            }
	        }
	        return _emptyArray;
	    }
	    public ShareInfo() {
	        super();
	        clear();
	    }

	    final public ShareInfo clear() {
	    	// type starts as DEFAULT (0) and targetType as NONE (0), the values the constants
	    	// above define for these fields.
	    	type = DEFAULT;
	    	title = "";
	    	content = "";
	    	imageUrl = "";
	    	shareUrl = "";
	    	targetType = NONE;
	    	targetAccount = "";
	        cachedSize = -1;
	        return this;
	    }

	    // optional uint32 type = 1;
	    public int		type;
	    // optional string title = 2;
	    public String	title;
	    // optional string content = 3;
	    public String	content;
	    // optional string imageUrl = 4;
	    public String	imageUrl;
	    // optional string shareUrl = 5;
	    public String	shareUrl;
	    // optional uint32 targetType = 6;
	    public int		targetType;
	    // optional string targetAccount = 7;
	    public String	targetAccount;

	    @Override
	    final public void writeTo(CodedOutputByteBufferNano output)
	        throws IOException {
	       // Fields 1 to 5 are written even when empty; an empty string still costs 2 bytes, a tag
	       // and a zero length.
	       output.writeUInt32(1, type);
	       output.writeString(2, title);
	       output.writeString(3, content);
	       output.writeString(4, imageUrl);
	       output.writeString(5, shareUrl);
	       // Fields 6 and 7 are omitted at their defaults, matching the checks in
	       // computeSerializedSize.
	       if (targetType != 0)
	 	       output.writeUInt32(6, targetType);
	       if (!targetAccount.equals(""))
	 	       output.writeString(7, targetAccount);
	       super.writeTo(output);
	    }

	    @Override
	    final protected int computeSerializedSize() {
	        // Example: all defaults gives 2 bytes for type and 2 for each of the four empty
	        // strings, 10 in total, and nothing for fields 6 and 7.
	        int size = super.computeSerializedSize();
	        size += CodedOutputByteBufferNano.computeUInt32Size(1, type);
	        size += CodedOutputByteBufferNano.computeStringSize(2, title);
	        size += CodedOutputByteBufferNano.computeStringSize(3, content);
	        size += CodedOutputByteBufferNano.computeStringSize(4, imageUrl);
	        size += CodedOutputByteBufferNano.computeStringSize(5, shareUrl);
	        if (targetType != 0)
	        	size += CodedOutputByteBufferNano.computeUInt32Size(6, targetType);
	        if (!targetAccount.equals(""))
	        	size += CodedOutputByteBufferNano.computeStringSize(7, targetAccount);
	        return size;
	    }
	    /**
	     * Reads tags until end of input; unknown fields are skipped and a repeated field keeps its
	     * last value.
	     */
	    @Override
	    public ShareInfo mergeFrom(CodedInputByteBufferNano input)
	        throws IOException {
	        while (true) {
	            int tag = input.readTag();
	            switch (tag) {
	            case 0:
	                return this;
	            default:
	                if (!WireFormatNano.parseUnknownField(input, tag))
	                    return this;
	                break;
	            case 8:
	                type = input.readUInt32();
	                break;
	            case 18:
	            	title = input.readString();
	                break;
	            case 26:
	            	content = input.readString();
	                break;
	            case 34:
	            	imageUrl = input.readString();
	                break;
	            case 42:
	            	shareUrl = input.readString();
	                break;
	            // 48 is field 6 with wire type 0.
	            case 48:
	            	targetType = input.readUInt32();
	                break;
	            case 58:
	            	targetAccount = input.readString();
	                break;
	            }
	        }
	    }

	    /**
	     * Builds a fresh ShareInfo from a complete byte array.
	     */
	    public static ShareInfo parseFrom(byte[] data)
	            throws InvalidProtocolBufferNanoException {
	        return MessageNano.mergeFrom(new ShareInfo(), data);
	    }
	    public static ShareInfo parseFrom(CodedInputByteBufferNano input)
	        throws IOException {
	        return new ShareInfo().mergeFrom(input);
	    }
	}

	/**
	 * Carries a single URL as field 1.
	 */
	final public static class WebParam extends MessageNano {
	    private static volatile WebParam[] _emptyArray;
	    public static WebParam[] emptyArray() {
	        if (_emptyArray == null) {
	            synchronized (
	                    InternalNano.LAZY_INIT_LOCK) {
	                if (_emptyArray == null) {
	                    _emptyArray = new WebParam[0];
	                }
	            }
	        }
	        return _emptyArray;
	    }
	    public WebParam() {
	        super();
	        clear();
	    }

	    final public WebParam clear() {
	    	url = "";
	        cachedSize = -1;
	        return this;
	    }

	    // optional string url = 1;
	    public String	url;

	    @Override
	    final public void writeTo(CodedOutputByteBufferNano output)
	        throws IOException {
	       // The URL is written even when empty, so the encoded message is never zero bytes long.
	       output.writeString(1, url);
	       super.writeTo(output);
	    }

	    @Override
	    final protected int computeSerializedSize() {
	        int size = super.computeSerializedSize();
	        // Size is tag plus length varint plus the UTF-8 bytes; a 20-character ASCII URL gives
	        // 1 + 1 + 20 = 22.
	        size += CodedOutputByteBufferNano.computeStringSize(1, url);
	        return size;
	    }
	    @Override
	    public WebParam mergeFrom(CodedInputByteBufferNano input)
	        throws IOException {
	        while (true) {
	            int tag = input.readTag();
	            switch (tag) {
	            case 0:
	                return this;
	            default:
	                if (!WireFormatNano.parseUnknownField(input, tag))
	                    return this;
	                break;
	            // 10 is field 1 with wire type 2 (length-delimited).
	            case 10:
	            	url = input.readString();
	                break;
	            }
	        }
	    }

	    public static WebParam parseFrom(byte[] data)
	            throws InvalidProtocolBufferNanoException {
	        return MessageNano.mergeFrom(new WebParam(), data);
	    }
	    public static WebParam parseFrom(CodedInputByteBufferNano input)
	        throws IOException {
	        return new WebParam().mergeFrom(input);
	    }
	}

	/**
	 * A command package: a numeric command, an opaque byte payload and a numeric app id, as fields
	 * 1 to 3.
	 */
	final public static class SendPackage extends MessageNano {
        private static volatile SendPackage[] _emptyArray;
        public static SendPackage[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SendPackage[0];
                    }
                }
            }
            return _emptyArray;
        }
        public SendPackage() {
            super();
            clear();
        }

        final public SendPackage clear() {
            cmd = 0;
            // The payload starts as the library's shared empty array rather than null, so writeTo
            // and the size computation always have an array to measure.
            data = WireFormatNano.EMPTY_BYTES;
            appId = 0;
            cachedSize = -1;
            return this;
        }

        // optional uint32 cmd = 1;
        public int		cmd;
        // optional bytes data = 2;
        public byte[]	data;
        // optional uint32 appId = 3;
        public int      appId;

        @Override
        final public void writeTo(CodedOutputByteBufferNano output)
            throws IOException {
            // All three fields are written unconditionally, so even a default package encodes its
            // zeros and its empty payload.
            output.writeUInt32(1, cmd);
            output.writeBytes(2, data);
            output.writeUInt32(3, appId);
            super.writeTo(output);
        }

        @Override
        final protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeUInt32Size(1, cmd);
            // A 3-byte payload adds 5 bytes: the tag, a one-byte length, and the three data bytes.
            size += CodedOutputByteBufferNano.computeBytesSize(2, data);
            size += CodedOutputByteBufferNano.computeUInt32Size(3, appId);
            return size;
        }

        @Override
        public SendPackage mergeFrom(CodedInputByteBufferNano input)
            throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                case 0:
                    return this;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag))
                        return this;
                    break;
                case 8:
                    cmd = input.readUInt32();
                    break;
                case 18:
                    // readBytes returns a new array that replaces the previous payload reference
                    // rather than filling it.
                    data = input.readBytes();
                    break;
                // 24 is field 3 with wire type 0.
                case 24:
                    appId = input.readUInt32();
                    break;
                }
            }
        }

        /**
         * Parses one SendPackage from a complete byte array.
         */
        public static SendPackage parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SendPackage(), data);
        }
        public static SendPackage parseFrom(CodedInputByteBufferNano input)
            throws IOException {
            return new SendPackage().mergeFrom(input);
        }
    }

    /**
     * Reply to a package send, holding only a sequence number as field 1.
     */
    final public static class SendPackageRsp extends MessageNano {
	    private static volatile SendPackageRsp[] _emptyArray;
	    public static SendPackageRsp[] emptyArray() {
	        if (_emptyArray == null) {
	            synchronized (
	                    InternalNano.LAZY_INIT_LOCK) {
	                if (_emptyArray == null) {
	                    _emptyArray = new SendPackageRsp[0];
	                }
	            }
	        }
	        return _emptyArray;
	    }
	    public SendPackageRsp() {
	        super();
	        clear();
	    }

	    final public SendPackageRsp clear() {
	    	seq = 0;
	        cachedSize = -1;
	        return this;
	    }

	    // optional uint32 seq = 1;
	    public int		seq;

	    @Override
	    final public void writeTo(CodedOutputByteBufferNano output)
	        throws IOException {
	       // seq is written even when 0, so the encoded reply is at least 2 bytes.
	       output.writeUInt32(1, seq);
	       super.writeTo(output);
	    }

	    @Override
	    final protected int computeSerializedSize() {
	        int size = super.computeSerializedSize();
	        size += CodedOutputByteBufferNano.computeUInt32Size(1, seq);
	        return size;
	    }
	    @Override
	    public SendPackageRsp mergeFrom(CodedInputByteBufferNano input)
	        throws IOException {
	        while (true) {
	            int tag = input.readTag();
	            switch (tag) {
	            case 0:
	                return this;
	            default:
	                if (!WireFormatNano.parseUnknownField(input, tag))
	                    return this;
	                break;
	            // 8 is field 1 with wire type 0; any other tag is skipped by the default branch.
	            case 8:
	            	seq = input.readUInt32();
	                break;
	            }
	        }
	    }

	    public static SendPackageRsp parseFrom(byte[] data)
	            throws InvalidProtocolBufferNanoException {
	        return MessageNano.mergeFrom(new SendPackageRsp(), data);
	    }
	    public static SendPackageRsp parseFrom(CodedInputByteBufferNano input)
	        throws IOException {
	        return new SendPackageRsp().mergeFrom(input);
	    }
	}
	
	/**
	 * Carries a single URL as field 1, with the same wire layout as WebParam; the two are separate
	 * types, so bytes from one can be parsed as the other.
	 */
	final public static class NaviTTUrl extends MessageNano {
	    private static volatile NaviTTUrl[] _emptyArray;
	    public static NaviTTUrl[] emptyArray() {
	        if (_emptyArray == null) {
	            synchronized (
	                    InternalNano.LAZY_INIT_LOCK) {
	                if (_emptyArray == null) {
	                    _emptyArray = new NaviTTUrl[0];
	                }
	            }
	        }
	        return _emptyArray;
	    }
	    public NaviTTUrl() {
	        super();
	        clear();
	    }

	    final public NaviTTUrl clear() {
	    	url = "";
	        cachedSize = -1;
	        return this;
	    }

	    // optional string url = 1;
	    public String	url;

	    @Override
	    final public void writeTo(CodedOutputByteBufferNano output)
	        throws IOException {
	       // The URL is written even when empty.
	       output.writeString(1, url);
	       super.writeTo(output);
	    }

	    @Override
	    final protected int computeSerializedSize() {
	        int size = super.computeSerializedSize();
	        size += CodedOutputByteBufferNano.computeStringSize(1, url);
	        return size;
	    }
	    @Override
	    public NaviTTUrl mergeFrom(CodedInputByteBufferNano input)
	        throws IOException {
	        while (true) {
	            int tag = input.readTag();
	            switch (tag) {
	            case 0:
	                return this;
	            default:
	                if (!WireFormatNano.parseUnknownField(input, tag))
	                    return this;
	                break;
	            case 10:
	            	url = input.readString();
	                break;
	            }
	        }
	    }

	    public static NaviTTUrl parseFrom(byte[] data)
	            throws InvalidProtocolBufferNanoException {
	        return MessageNano.mergeFrom(new NaviTTUrl(), data);
	    }
	    public static NaviTTUrl parseFrom(CodedInputByteBufferNano input)
	        throws IOException {
	        return new NaviTTUrl().mergeFrom(input);
	    }
	}

	/**
	 * Carries one boolean as field 1.
	 */
	final public static class MainProcessAvoidRestart extends MessageNano {
		private static volatile MainProcessAvoidRestart[] _emptyArray;
		public static MainProcessAvoidRestart[] emptyArray() {
			if (_emptyArray == null) {
				synchronized (
						InternalNano.LAZY_INIT_LOCK) {
					if (_emptyArray == null) {
						_emptyArray = new MainProcessAvoidRestart[0];
					}
				}
			}
			return _emptyArray;
		}
		public MainProcessAvoidRestart() {
			super();
			clear();
		}

		final public MainProcessAvoidRestart clear() {
			isAvoided = false;
			cachedSize = -1;
			return this;
		}

		// optional bool isAvoided = 1;
		public boolean isAvoided;

		@Override
		final public void writeTo(CodedOutputByteBufferNano output)
				throws IOException {
			// Written even when false, so the encoded message is always exactly 2 bytes plus any
			// superclass output.
			output.writeBool(1, isAvoided);
			super.writeTo(output);
		}

		@Override
		final protected int computeSerializedSize() {
			int size = super.computeSerializedSize();
			size += CodedOutputByteBufferNano.computeBoolSize(1, isAvoided);
			return size;
		}
		@Override
		public MainProcessAvoidRestart mergeFrom(CodedInputByteBufferNano input)
				throws IOException {
			while (true) {
				int tag = input.readTag();
				switch (tag) {
					case 0:
						return this;
					default:
						if (!WireFormatNano.parseUnknownField(input, tag))
							return this;
						break;
					case 8:
						// readBool treats any non-zero varint as true.
						isAvoided = input.readBool();
						break;
				}
			}
		}

		/**
		 * Parses one MainProcessAvoidRestart from a complete byte array; an empty array yields a
		 * message with isAvoided false.
		 */
		public static MainProcessAvoidRestart parseFrom(byte[] data)
				throws InvalidProtocolBufferNanoException {
			return MessageNano.mergeFrom(new MainProcessAvoidRestart(), data);
		}
		public static MainProcessAvoidRestart parseFrom(CodedInputByteBufferNano input)
				throws IOException {
			return new MainProcessAvoidRestart().mergeFrom(input);
		}
	}
}
