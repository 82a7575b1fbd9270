/*
 * Declares a class with no fields or methods, so it does nothing.
 */
package snk.ruogu.wenxue.api.request;

public class ImageUploadSync {
}
