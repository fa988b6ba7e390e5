/*
 * Declares a class with no fields or methods, so its instances carry no data.
 */
package jp.co.selnoto.financialsystem.data;

public class TeacherData {
}
