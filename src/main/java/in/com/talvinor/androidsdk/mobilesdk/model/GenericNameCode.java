package in.com.talvinor.androidsdk.mobilesdk.model;

/**
 * Name and iso code of one entry of a list the server returns, e.g. a region of a country. Same
 * shape as GenericName, whose members it takes over.
 */
public class GenericNameCode extends GenericName {

}
