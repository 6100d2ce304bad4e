/*
 * Three Fragment subclasses with no layout or behaviour of their own.
 */
package com.solsavio.evidence.fragment

import androidx.fragment.app.Fragment

class ChainFragment : Fragment()

class EvidenceCompleteFragment : Fragment()

class OnlineFragment : Fragment()
