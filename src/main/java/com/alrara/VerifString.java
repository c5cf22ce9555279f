/*
 * Checks and encodes short text fields for use in server URLs.
 */
package com.alrara;

public class VerifString {

    /**
     * Returns "KO" if any character falls outside ASCII 0-9, A-Z or a-z, and "OK" otherwise,
     * including for an empty string.
     */
    public String verif(String message)
    {
    String res = "OK";
     for(int i=0;i<message.length();i++)
        {
     	char c = message.charAt(i);
     	if(c<48)/**0*/ res = "KO";
     	if(c>122) /**z*/ res = "KO";
     	if((c>57)&&(c<65)) /**9A*/ res = "KO";
     	if((c>90)&&(c<97)) /**Za*/ res = "KO";
  		
        }
    return res;
    }

    /**
     * Replaces spaces and newlines with "%20" and caps the result at 200 characters, counted after
     * encoding.
     */
    public String modif_space(String message)
    {
    String res = "";
     for(int i=0;i<message.length();i++)
        {
     	char c = message.charAt(i);
     	if(c==' ') /**space*/ res = res + "%20";
     	else if(c=='\n') res = res + "%20";
     	else res = res + c;
  		
        }
     if(res.length()>200) res=res.substring(0, 200);
    return res;
    }


}
