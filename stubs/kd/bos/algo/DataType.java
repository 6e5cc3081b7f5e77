/*
 * Stand-in for the host platform's column data types: only the types that this project and its
 * example use, compared by identity.
 */
package kd.bos.algo;

public enum DataType {
    BigDecimalType, IntegerType, LongType, StringType, DateType
}
