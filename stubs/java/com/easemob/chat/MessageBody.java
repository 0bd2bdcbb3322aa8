/* Stand-in for the Easemob chat SDK (not the real library): an in-process, in-memory replacement with only the members this app calls. */
package com.easemob.chat;

/** Base of all message bodies. */
public abstract class MessageBody {
}
