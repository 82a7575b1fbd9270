/*
 * Declares an empty public class with no fields, constructors or methods of its own.
 */
package snk.ruogu.wenxue.utils;

public class LoginManager {

}
