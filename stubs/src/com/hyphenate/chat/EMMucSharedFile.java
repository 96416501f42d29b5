// Stand-in for the Hyphenate IM SDK's EMMucSharedFile (group shared file; only named by a listener).
package com.hyphenate.chat;

public class EMMucSharedFile {
}
