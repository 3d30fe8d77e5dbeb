package app.account;

import com.sf.sdk.data.UserAccount;

import java.util.Comparator;

/**
 * Orders accounts newest loginTime first, e.g. 200 before 100. Equal times compare as 0.
 */
public class LoginTimeComparator implements Comparator<UserAccount> {

  @Override
  public int compare(UserAccount o1, UserAccount o2) {
    if (o1.getLoginTime() < o2.getLoginTime()) {
      return 1;
    } else if (o1.getLoginTime() > o2.getLoginTime()) {
      return -1;
    } else {
      return 0;
    }
  }
}
