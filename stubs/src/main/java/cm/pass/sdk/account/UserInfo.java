// Stand-in for the China Mobile login SDK's (umcsdk) remembered account; the stand-in remembers none.
package cm.pass.sdk.account;

public class UserInfo {
}
