package com.bribero.pakistan.ffa.objects;

import com.bribero.pakistan.ffa.http.HttpRespons;

/**
 * The same server envelope as HttpRespons, under the name ReturnJSON uses.
 */
public class objHttpRespons extends HttpRespons {
}
